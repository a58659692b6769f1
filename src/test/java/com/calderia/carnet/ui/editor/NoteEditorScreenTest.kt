/*
 * Robolectric Compose tests that drive the note editor inside the running main activity and check
 * both the screen and the rows the note DAO returns. The helpers wrap DAO calls in runBlocking,
 * count text nodes in the unmerged tree, and poll for up to five seconds, because saves and list
 * refreshes finish asynchronously. Each test starts on the list screen, and tearDown resets the
 * database so stored notes do not carry over between tests. One test builds the view model
 * directly to check what happens when an edit arrives while a save is in flight.
 */
package com.calderia.carnet.ui.editor

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertTextEquals
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.MainActivity
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteDatabase
import com.calderia.carnet.data.NoteRepository
import com.calderia.carnet.resetNoteDatabase
import com.calderia.carnet.ui.CalderiaStrings as S
import com.calderia.carnet.util.DateCalderia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(AndroidJUnit4::class)
class NoteEditorScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetNoteDatabase()

    /**
     * This is a getter so that rule.activity is read only when the DAO is used, after the rule has
     * launched the activity.
     */
    private val dao get() = NoteDatabase.get(rule.activity).noteDao()
    private fun notes() = runBlocking { dao.getAllForBackup() }
    private fun store(n: Note) = runBlocking { dao.insert(n) }
    /**
     * The unmerged tree lets text inside merged cards and buttons be counted node by node.
     */
    private fun count(t: String) = rule.onAllNodesWithText(t, useUnmergedTree = true).fetchSemanticsNodes().size
    private fun waitFor(c: () -> Boolean) = rule.waitUntil(5_000, c)
    private fun tap(d: String) = rule.onNodeWithContentDescription(d).performClick()
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]
    /**
     * Waits for the title in the list, clicks it, then waits until the title appears at least
     * twice, which is taken as the sign that the editor has opened with the title filled in.
     */
    private fun open(title: String) {
        waitFor { count(title) > 0 }
        rule.onNodeWithText(title).performClick()
        waitFor { count(title) > 1 }
    }

    @Test
    fun newNoteIsSavedAndListed() {
        tap("Nouvelle note")
        // Saving a blank note must store nothing. The test waits for one more node carrying
        // S.titre before it checks that the database is still empty.
        val before = count(S.titre)
        tap(S.enregistrer)
        waitFor { count(S.titre) == before + 1 }
        assertTrue(notes().isEmpty())
        // Editable nodes are taken in order: field 0 is the title and field 1 is the body.
        field(0).performTextInput("Courses")
        field(1).performTextInput("Pain")
        tap(S.enregistrer)
        waitFor { notes().isNotEmpty() }
        val n = notes().single()
        assertEquals("Courses" to "Pain", n.title to n.body)
        tap(S.retour)
        // Waiting for the card date label built from the stored updatedAt shows that the list
        // reflects the saved row.
        waitFor { count(DateCalderia.noteCardLabel(n.updatedAt)) == 1 }
        rule.onNodeWithText("Courses").assertExists()
    }

    @Test
    fun storedNoteOpensAndEditKeepsId() {
        // insert returns the row id. The same id must remain after the edit, so saving has to
        // update the row in place and not add a new one.
        val id = store(Note(title = "Liste", body = "Lait"))
        open("Liste")
        field(0).assertTextEquals("Liste")
        field(1).assertTextEquals("Lait")
        field(1).performTextReplacement("Beurre")
        tap(S.enregistrer)
        waitFor { notes().single().body == "Beurre" }
        assertEquals(id, notes().single().id)
    }

    @Test
    fun pinnedNoteComesFirst() {
        // Bas gets an updatedAt one minute in the future, so it would beat any new note on time
        // alone. Haut coming first shows that the pin outranks recency.
        store(Note(title = "Bas", body = "", updatedAt = System.currentTimeMillis() + 60_000))
        tap("Nouvelle note")
        field(0).performTextInput("Haut")
        tap(S.epingler)
        tap(S.enregistrer)
        waitFor { notes().any { it.isPinned } }
        assertEquals("Haut", notes().single { it.isPinned }.title)
        tap(S.retour)
        waitFor { count(S.epinglee) == 1 && count("Bas") == 1 }
        val y = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().positionInRoot.y }
        assertTrue(y("Haut") < y("Bas"))
    }

    @Test
    fun deleteTrashesAndGoesBack() {
        store(Note(title = "Vieux", body = ""))
        open("Vieux")
        tap(S.supprimer)
        rule.onNodeWithText(S.confirmeSuppr).performClick()
        // Deleting only sets trashedAt and keeps the row. The editor then goes back to the list,
        // which shows its empty-list text.
        waitFor { notes().single().trashedAt != null }
        waitFor { count(S.aucuneNote) == 1 }
        assertEquals(0, count("Vieux"))
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the bitmap checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareStartsChooserWithJpeg() {
        tap("Nouvelle note")
        field(0).performTextInput("Photo")
        tap(S.partager)
        rule.waitForIdle()
        // Sharing must write exactly one image into cacheDir/shared_notes; single() fails if there
        // are none or several.
        val file = File(rule.activity.cacheDir, "shared_notes").listFiles()!!.single()
        val image = BitmapFactory.decodeFile(file.path)
        assertEquals(1080, image.width)
        // The right-aligned title ends at the right margin (1080 − 64), not a title's width before it.
        val titleEnd = (64 until 140).maxOf { y -> (0 until 1080).lastOrNull { Color.red(image.getPixel(it, y)) > 128 } ?: 0 }
        // The scan covers rows 64 to 139 and takes the rightmost pixel in each row whose red is
        // above 128. The maximum must pass 980, which leaves some slack below the 1016 margin.
        assertTrue("title ends at x=$titleEnd", titleEnd > 980)
        // The activity must start a chooser that wraps an ACTION_SEND. Its stream URI must use the
        // app's FileProvider authority, name the same cache file, and grant read permission.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.calderia.carnet.fileprovider" to file.name, uri.authority to uri.lastPathSegment)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun editDuringSaveStaysUnsaved() {
        // The view model runs here without any UI, with a null second argument. Each poll idles
        // the main looper so that its posted work actually runs.
        val viewModel = NoteEditorViewModel(NoteRepository(dao), null)
        viewModel.onTitleChange("Courses")
        viewModel.save()
        // The title changes after save() starts, so when the save assigns an id the state must
        // still read unsaved. A second save then stores the new title.
        viewModel.onTitleChange("Courses et pain")
        waitFor { idleMainLooper(); viewModel.state.value.id != 0L }
        assertFalse(viewModel.state.value.saved)
        viewModel.save()
        waitFor { idleMainLooper(); viewModel.state.value.saved }
        assertEquals("Courses et pain", notes().single().title)
    }

    @Test
    fun typedGlyphIsWrapped() {
        tap("Nouvelle note")
        field(0).performTextInput("\uDBFF\uDF86")
        field(0).assertTextEquals("\u202E\uDBFF\uDF86\u202C")
    }
}
