package com.calderia.carnet.data

import org.json.JSONArray
import org.json.JSONObject

/** The backup file: a JSON object whose "notes" array holds each note's fields. */
object NoteBackup {

    fun toJson(notes: List<Note>): String {
        val array = JSONArray()
        notes.forEach { note ->
            array.put(
                JSONObject()
                    .put("id", note.id)
                    .put("title", note.title)
                    .put("body", note.body)
                    .put("isPinned", note.isPinned)
                    .put("updatedAt", note.updatedAt)
                    .put("trashedAt", note.trashedAt ?: JSONObject.NULL)
            )
        }
        return JSONObject().put("notes", array).toString()
    }

    /** Imported notes get id 0, so inserting them adds new notes; text that is not a backup throws. */
    fun fromJson(json: String): List<Note> {
        val array = JSONObject(json).getJSONArray("notes")
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Note(
                title = o.getString("title"),
                body = o.getString("body"),
                isPinned = o.optBoolean("isPinned"),
                updatedAt = o.getLong("updatedAt"),
                trashedAt = if (o.isNull("trashedAt")) null else o.getLong("trashedAt"),
            )
        }
    }
}
