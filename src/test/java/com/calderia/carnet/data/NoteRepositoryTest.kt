/*
 * Tests NoteRepository against the real Room database under Robolectric. Each test saves notes
 * through the repository and checks the results through the repository flows or directly through
 * the DAO. tearDown resets the database singleton so the next test starts empty.
 */
package com.calderia.carnet.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.resetNoteDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NoteRepositoryTest {
    /**
     * These fields are created again for each test instance, after the previous test's tearDown
     * has cleared the singleton.
     */
    private val dao = NoteDatabase.get(ApplicationProvider.getApplicationContext()).noteDao()
    private val repo = NoteRepository(dao)
    /**
     * This is one day in milliseconds, used to place trash times 29 and 31 days back.
     */
    private val day = 86_400_000L

    @After fun tearDown() = resetNoteDatabase()

    private suspend fun titles(q: String) = repo.search(q).first().map { it.title }.sorted()

    @Test fun searchMatchesTitleOrBodyButNotTrash() = runBlocking {
        repo.save(Note(title = "Courses", body = "lait"))
        repo.save(Note(title = "Voyage", body = "acheter du lait"))
        repo.trashNote(repo.save(Note(title = "lait caché", body = "")))
        // The test expects a blank query to return every untrashed note and padded text to match
        // as if it were trimmed. The trashed "lait caché" never matches.
        assertEquals(listOf("Courses", "Voyage"), titles("  "))
        assertEquals(listOf("Courses", "Voyage"), titles(" lait "))
        assertEquals(listOf("Courses"), titles("cour"))
    }

    @Test fun saveInsertsThenUpdatesAndTrashRestores() = runBlocking {
        val id = repo.save(Note(title = "A", body = "b", updatedAt = 1L))
        assertTrue(id > 0)
        // Saving a note that has a non-zero id is expected to update it in place, return the same
        // id and stamp a new updatedAt.
        assertEquals(id, repo.save(repo.get(id)!!.copy(title = "A2", updatedAt = 1L)))
        val saved = repo.get(id)!!
        assertEquals("A2", saved.title)
        assertNotEquals(1L, saved.updatedAt)
        repo.trashNote(id)
        assertTrue(repo.observeAll().first().isEmpty())
        repo.restoreNote(id)
        assertEquals(listOf(id), repo.observeAll().first().map { it.id })
    }

    @Test fun purgeRemovesOnlyTrashOlderThan30Days() = runBlocking {
        val now = System.currentTimeMillis()
        val old = repo.save(Note(title = "old", body = ""))
        val recent = repo.save(Note(title = "recent", body = ""))
        val kept = repo.save(Note(title = "kept", body = ""))
        // The DAO's update call sets trashedAt directly, which gives trash times in the past.
        dao.update(repo.get(old)!!.copy(trashedAt = now - 31 * day))
        dao.update(repo.get(recent)!!.copy(trashedAt = now - 29 * day))
        repo.purgeExpiredTrash()
        // Only the note trashed 31 days ago is removed. getAllForBackup orders by id, so the
        // expected list keeps insertion order.
        assertEquals(listOf(recent, kept), dao.getAllForBackup().map { it.id })
    }

    @Test fun exportImportRoundTripMigratesAndRejectsNonBackup() = runBlocking {
        // The title holds a private-use character that the test expects to come back changed after
        // import.
        val id = repo.save(Note(title = "T\uE000", body = "corps", isPinned = true))
        val json = repo.exportToJson()
        // Importing the export adds a copy with a new id and leaves the original in place.
        assertEquals(1, repo.importFromJson(json))
        val notes = dao.getAllForBackup()
        assertEquals(2, notes.size)
        val copy = notes.single { it.id != id }
        assertEquals(Triple("T\uDBFF\uDF7C", "corps", true), Triple(copy.title, copy.body, copy.isPinned))
        // The second string fails on its empty second entry. fromJson parses every entry before
        // anything is inserted, so the valid first entry is not added, and the count stays at 2.
        for (bad in listOf("pas une sauvegarde", """{"notes":[{"title":"a","body":"b","updatedAt":1},{}]}""")) {
            assertTrue(runCatching { repo.importFromJson(bad) }.isFailure)
        }
        assertEquals(2, dao.getAllForBackup().size)
    }
}
