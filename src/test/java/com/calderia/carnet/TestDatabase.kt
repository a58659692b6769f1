package com.calderia.carnet

import com.calderia.carnet.data.NoteDatabase

/**
 * NoteDatabase keeps one instance per process, which outlives a test in Robolectric's sandbox:
 * close and forget it, so the next test opens an empty database in its own data folder.
 */
fun resetNoteDatabase() {
    val field = NoteDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as NoteDatabase?)?.close()
    field.set(null, null)
}
