package com.calderia.carnet.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored note. An id of 0 marks a note that has not been inserted yet; [trashedAt] is the time
 * the note went to the trash, null while it is not trashed.
 */
@Entity(tableName = "notes")
data class Note(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val title: String,
    val body: String,
    val isPinned: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis(),
    val trashedAt: Long? = null,
)
