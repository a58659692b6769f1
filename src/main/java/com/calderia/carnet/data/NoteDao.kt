/*
 * Room DAO for the notes table. Trash is a soft state: a non-null trashedAt hides a note from the
 * list and search flows and shows it in the trash flow. Only delete and the purge query remove
 * rows. The Flow queries emit again whenever the table changes, while the suspend calls read or
 * write once.
 */
package com.calderia.carnet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {

    /** Notes not in the trash, pinned first, then the most recently updated. */
    @Query("SELECT * FROM notes WHERE trashedAt IS NULL ORDER BY isPinned DESC, updatedAt DESC")
    fun observeAll(): Flow<List<Note>>

    /**
     * The query is placed between % signs, so a note matches when the text appears anywhere in its
     * title or its body.
     */
    @Query(
        "SELECT * FROM notes WHERE trashedAt IS NULL " +
            "AND (title LIKE '%' || :query || '%' OR body LIKE '%' || :query || '%') " +
            "ORDER BY isPinned DESC, updatedAt DESC"
    )
    fun search(query: String): Flow<List<Note>>

    @Query("SELECT * FROM notes WHERE id = :id")
    suspend fun getById(id: Long): Note?

    @Insert
    suspend fun insert(note: Note): Long

    @Update
    suspend fun update(note: Note)

    @Query("UPDATE notes SET isPinned = :pinned WHERE id = :id")
    suspend fun setPinned(id: Long, pinned: Boolean)

    @Query("UPDATE notes SET trashedAt = :now WHERE id = :id")
    suspend fun softDelete(id: Long, now: Long = System.currentTimeMillis())

    @Query("UPDATE notes SET trashedAt = NULL WHERE id = :id")
    suspend fun restore(id: Long)

    @Query("SELECT * FROM notes WHERE trashedAt IS NOT NULL ORDER BY trashedAt DESC")
    fun observeTrash(): Flow<List<Note>>

    @Delete
    suspend fun delete(note: Note)

    /**
     * The comparison is strict, so a note trashed exactly at the cutoff is kept.
     */
    @Query("DELETE FROM notes WHERE trashedAt IS NOT NULL AND trashedAt < :cutoff")
    suspend fun purgeTrashOlderThan(cutoff: Long)

    /**
     * Unlike the flows, this returns trashed notes too, in insertion order of id.
     */
    @Query("SELECT * FROM notes ORDER BY id")
    suspend fun getAllForBackup(): List<Note>
}
