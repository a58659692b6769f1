/*
 * Robolectric tests of the settings screen: text scaling and the JSON export and import of notes.
 * Document pickers are faked through the shadow activity: pick takes the next activity started for
 * a result, checks its action and answers RESULT_OK with a URI for backup.json in cacheDir. Export
 * therefore writes that file and import reads it. Text scale is checked both through
 * TextScaleSettings and through the font size of a note title drawn on the list.
 */
package com.calderia.carnet.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.MainActivity
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteDatabase
import com.calderia.carnet.resetNoteDatabase
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.openMenu
import com.calderia.carnet.ui.tapBeside
import com.calderia.carnet.ui.waitText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val dao get() = NoteDatabase.get(rule.activity).noteDao()
    private val file get() = File(rule.activity.cacheDir, "backup.json")

    @After fun tearDown() = resetNoteDatabase()

    /**
     * The scale buttons are found by test tag, not by text.
     */
    private fun tap(tag: String) = rule.onNodeWithTag(tag).performClick()

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    private fun pick(action: String) {
        val shadow = shadowOf(rule.activity)
        val intent = shadow.nextStartedActivityForResult.intent
        assertEquals(action, intent.action)
        shadow.receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun importText(json: String) {
        file.writeText(json)
        rule.onNodeWithText(CalderiaStrings.importer).performClick()
        pick(Intent.ACTION_OPEN_DOCUMENT)
    }

    @Test fun textScaleIsClampedSavedAndApplied() {
        runBlocking { dao.insert(Note(title = "Mot", body = "")) }
        rule.waitText("Mot")
        rule.openMenu("Paramètres")
        // One step up from 1.0 gives 1.125, which is displayed as 112%.
        tap("scale_plus")
        shows("112%")
        assertEquals(1.125f, TextScaleSettings.get(rule.activity))
        // Leaves settings with the leftmost button on the settings title's row, then checks the
        // size of the list title.
        rule.tapBeside(CalderiaStrings.reglages, 0)
        assertTitleScale(1.125f)

        TextScaleSettings.set(rule.activity, 0.75f)
        rule.openMenu("Paramètres")
        // The value already starts at 0.75, so the minus button must leave it there; this is the
        // lower bound.
        tap("scale_minus")
        shows("75%")
        assertEquals(0.75f, TextScaleSettings.get(rule.activity))
        // Nine steps of 0.125 from 0.75 would reach 1.875, but the display stops at 175%, which is
        // the upper bound.
        repeat(9) { tap("scale_plus") }
        shows("175%")
        rule.onNodeWithText(CalderiaStrings.reinitialiser).performClick()
        shows("100%")
        // Back goes through the dispatcher on the UI thread, and the list must already use the
        // reset scale of 1.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTitleScale(1f)
    }

    private fun assertTitleScale(scale: Float) {
        rule.waitText("Mot")
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText("Mot", useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // 33 is the title size at scale 1, so a scale of 1.125 expects 37.125.
        assertEquals(33f * scale, layouts[0].layoutInput.style.fontSize.value, 0.01f)
    }

    @Test fun exportWritesStoredNotes() {
        runBlocking { dao.insert(Note(title = "Un", body = "a")); dao.insert(Note(title = "Deux", body = "b")) }
        rule.openMenu("Paramètres")
        rule.onNodeWithText(CalderiaStrings.exporter).performClick()
        pick(Intent.ACTION_CREATE_DOCUMENT)
        rule.waitText("Exportées : 2 notes")
        val notes = JSONObject(file.readText()).getJSONArray("notes")
        // The notes array must list the titles in the order they were inserted.
        assertEquals(listOf("Un", "Deux"), (0 until notes.length()).map { notes.getJSONObject(it).getString("title") })
    }

    @Test fun importAddsNotesAndRejectsOtherFiles() {
        rule.openMenu("Paramètres")
        importText("""{"notes":[{"title":"Un","body":"a","updatedAt":1}]}""")
        rule.waitText("Importées : 1 notes")
        // A file that is not JSON must make the import fail and leave the stored notes as they
        // were.
        importText("pas une sauvegarde")
        rule.waitText("Échec de l'import")
        assertEquals(listOf("Un"), runBlocking { dao.getAllForBackup() }.map { it.title })
    }
}
