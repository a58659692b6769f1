package com.calderia.carnet.data

import com.calderia.carnet.PlaneMigration
import kotlinx.coroutines.flow.Flow

private const val TRASH_RETENTION_DAYS = 30L

class NoteRepository(private val dao: NoteDao) {

    fun observeAll(): Flow<List<Note>> = dao.observeAll()

    /**
     * A blank query shows every note rather than matching nothing; other queries are trimmed
     * before reaching the DAO.
     */
    fun search(query: String): Flow<List<Note>> =
        if (query.isBlank()) dao.observeAll() else dao.search(query.trim())

    suspend fun get(id: Long): Note? = dao.getById(id)

    /** Inserts or updates; returns the saved note's id. */
    suspend fun save(note: Note): Long {
        // An id of 0 marks an unsaved note, and the id returned by insert is passed back. An
        // update keeps and returns the existing id.
        return if (note.id == 0L) {
            dao.insert(note.copy(updatedAt = System.currentTimeMillis()))
        } else {
            dao.update(note.copy(updatedAt = System.currentTimeMillis()))
            note.id
        }
    }

    suspend fun setPinned(id: Long, pinned: Boolean) = dao.setPinned(id, pinned)

    // ── Trash ─────────────────────────────────────────────────────────────
    /** Move a note to the trash (recoverable). */
    suspend fun trashNote(id: Long) = dao.softDelete(id)

    /** Restore a trashed note back into the main list. */
    suspend fun restoreNote(id: Long) = dao.restore(id)

    fun observeTrash(): Flow<List<Note>> = dao.observeTrash()

    /** Permanently delete a note. */
    suspend fun permanentlyDelete(note: Note) = dao.delete(note)

    /** Permanently delete trashed notes older than [TRASH_RETENTION_DAYS]. */
    suspend fun purgeExpiredTrash() {
        // The cutoff is now minus 30 × 86,400,000 = 2,592,000,000 ms. Trashed notes older than
        // that are removed.
        val cutoff = System.currentTimeMillis() - TRASH_RETENTION_DAYS * 86_400_000L
        dao.purgeTrashOlderThan(cutoff)
    }

    suspend fun exportToJson(): String = NoteBackup.toJson(dao.getAllForBackup())

    /** Returns the number of notes imported. */
    suspend fun importFromJson(json: String): Int {
        // The title and body of every imported note pass through PlaneMigration.fix before any
        // insert.
        val notes = NoteBackup.fromJson(json).map { note ->
            note.copy(
                title = PlaneMigration.fix(note.title),
                body = PlaneMigration.fix(note.body),
            )
        }
        notes.forEach { dao.insert(it) }
        return notes.size
    }
}
