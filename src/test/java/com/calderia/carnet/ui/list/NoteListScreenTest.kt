/*
 * Robolectric tests of the note list screen that store notes through the DAO before launching the
 * main activity by hand, so the first composition already sees them. createEmptyComposeRule
 * attaches to whatever activity ActivityScenario starts, and tearDown closes that scenario and
 * then resets the database. The helpers poll for up to five seconds for text to appear or
 * disappear, and for a card to be reachable by scrolling the list.
 */
package com.calderia.carnet.ui.list

import android.provider.Settings
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.MainActivity
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteDatabase
import com.calderia.carnet.resetNoteDatabase
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.openMenu
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NoteListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The DAO comes from the application context, so it can be used before any activity exists.
     */
    private val dao = NoteDatabase.get(ApplicationProvider.getApplicationContext()).noteDao()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val day = 86_400_000L

    @After fun tearDown() { scenario.close(); resetNoteDatabase() }

    /**
     * Returns the inserted ids in argument order, which lets tests destructure them.
     */
    private fun launch(vararg notes: Note): List<Long> {
        val ids = runBlocking { notes.map { dao.insert(it) } }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return ids
    }

    private fun shows(text: String, yes: Boolean = true) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == yes
    }

    private fun listed(text: String) = rule.waitUntil(5_000) {
        // Scrolling throws while no card matches, so runCatching turns each attempt into a boolean
        // that can be retried.
        runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    private fun trashedAt(id: Long) = runBlocking { dao.getById(id)?.trashedAt }

    @Test fun searchFiltersCardsAndClearingShowsAll() {
        val all = listOf("Courses", "Voyage", "Lecture")
        // The notes get bodies b0, b1 and b2 and updatedAt values 3, 2 and 1, so only Voyage's
        // body matches the query b1.
        launch(*all.mapIndexed { i, t -> Note(title = t, body = "b$i", updatedAt = 3L - i) }.toTypedArray())
        all.reversed().forEach(::listed)
        rule.onNode(hasSetTextAction()).performTextInput("b1")
        shows("Courses", false); shows("Lecture", false); shows("Voyage")
        rule.onNode(hasSetTextAction()).performTextClearance()
        all.forEach(::listed)
    }

    @Test fun cardActionTrashesWithSnackbarAndUndoRestores() {
        val (id) = launch(Note(title = "Courses", body = "lait"))
        shows("Courses")
        rule.onNodeWithContentDescription(CalderiaStrings.supprimer).performClick()
        shows(CalderiaStrings.noteSupprimee)
        // The card action must set trashedAt and show the snackbar, and Undo must clear trashedAt
        // again.
        rule.waitUntil(5_000) { trashedAt(id) != null }
        shows("Courses", false)
        rule.onNodeWithText(CalderiaStrings.annuler).performClick()
        rule.waitUntil(5_000) { trashedAt(id) == null }
        shows("Courses")
    }

    @Test fun openingListPurgesTrashOlderThan30Days() {
        val now = System.currentTimeMillis()
        // With day equal to 86,400,000 ms, old has been in the trash for 31 days and recent for
        // one. Opening the list must delete only old.
        val (old, recent) = launch(Note(title = "old", body = "", trashedAt = now - 31 * day), Note(title = "recent", body = "", trashedAt = now - day))
        rule.waitUntil(5_000) { runBlocking { dao.getById(old) } == null }
        assertNotNull(trashedAt(recent))
    }

    @Test fun aboutDialogOpensAndCloses() {
        launch()
        rule.openMenu("À propos")
        shows("CALDERIA Carnet — Version 1.0")
        rule.onNodeWithText("Fermer").performClick()
        shows("CALDERIA Carnet — Version 1.0", false)
    }

    @Test fun keyboardMenuOpensInputMethodSettings() {
        launch()
        rule.openMenu("Clavier")
        // The keyboard menu entry must start the system input method settings screen.
        scenario.onActivity { assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(it).nextStartedActivity.action) }
    }
}
