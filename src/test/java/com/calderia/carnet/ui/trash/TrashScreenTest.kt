/*
 * Tests the trash screen end to end: two notes are put in the trash through the DAO, one is
 * restored and the other is deleted for good, and Back returns to the list, where the restored
 * note shows. The test expects the first Restore button to act on Un, the note with the newer
 * trashedAt.
 */
package com.calderia.carnet.ui.trash

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.MainActivity
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteDatabase
import com.calderia.carnet.resetNoteDatabase
import com.calderia.carnet.ui.openMenu
import com.calderia.carnet.ui.waitText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TrashScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val dao get() = NoteDatabase.get(rule.activity).noteDao()

    @After fun tearDown() = resetNoteDatabase()

    @Test fun restoreAndDeleteForever() {
        val now = System.currentTimeMillis()
        // Deux is trashed one millisecond before Un, which gives the two rows a strict order.
        val (a, b) = runBlocking {
            dao.insert(Note(title = "Un", body = "", trashedAt = now)) to
                dao.insert(Note(title = "Deux", body = "", trashedAt = now - 1))
        }
        rule.openMenu("Corbeille")
        rule.waitText("Deux")
        rule.onAllNodesWithContentDescription("Restaurer")[0].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Un").fetchSemanticsNodes().isEmpty() }
        assertNull(runBlocking { dao.getById(a) }!!.trashedAt)
        // Once Un is restored, only one permanent-delete button is left, so a single-node lookup
        // works. Supprimer in the confirmation then removes the row.
        rule.onNodeWithContentDescription("Supprimer définitivement").performClick()
        rule.onNodeWithText("Supprimer").performClick()
        rule.waitUntil(5_000) { runBlocking { dao.getById(b) } == null }
        rule.onNodeWithContentDescription("Retour").performClick()
        rule.waitText("Un")
    }
}
