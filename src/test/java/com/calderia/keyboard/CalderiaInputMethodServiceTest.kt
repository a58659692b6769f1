/*
 * Robolectric tests that run the keyboard service against an EditText in a plain activity. open
 * creates the input view and starts input through the InputMethod interface using the EditText's
 * own input connection, so key taps edit real text. Keys are found by content description and
 * layout switches by their label text. The tests cover typing and deleting, moving between the
 * letter and symbol layouts, and turning haptic feedback off from the settings activity.
 */
package com.calderia.keyboard

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.Switch
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class CalderiaInputMethodServiceTest {
    private val service = Robolectric.buildService(CalderiaInputMethodService::class.java).create().get()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val edit = EditText(activity).also { activity.setContentView(it); it.requestFocus() }
    private lateinit var input: View

    /**
     * Must run before any lookup, because input is lateinit. settingsTurnHapticOff calls it again
     * after changing the preference.
     */
    private fun open() {
        input = service.onCreateInputView()
        (service.onCreateInputMethodInterface() as InputMethod).startInput(edit.onCreateInputConnection(EditorInfo()), EditorInfo())
    }

    private fun find(s: String, by: Int) = ArrayList<View>().also { input.findViewsWithText(it, s, by) }.firstOrNull()

    private fun key(desc: String) = find(desc, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

    private fun switch(label: String) = find(label, View.FIND_VIEWS_WITH_TEXT)!!.performClick()

    private fun tap(desc: String) = key(desc)!!.performClick()

    private fun wrap(code: String) = "\u202E${puaToString(code)}\u202C"

    @Test
    fun keysEditTheText() {
        open()
        var enters = 0
        // Only ACTION_UP is counted, so a down/up pair counts once. Returning false leaves the
        // event to the EditText.
        edit.setOnKeyListener { _, code, e -> if (code == KeyEvent.KEYCODE_ENTER && e.action == KeyEvent.ACTION_UP) enters++; false }
        tap("U+10FF86"); tap("U+10FF87"); tap("space"); tap("enter")
        ShadowLooper.idleMainLooper()
        // Space is committed as a plain character with no wrapper, and enter adds nothing to the
        // text.
        assertEquals(wrap("U+10FF86") + wrap("U+10FF87") + " ", edit.text.toString())
        assertEquals(1, enters)
        // The first backspace removes the space, and the second removes the whole second wrapper
        // along with its glyph.
        tap("backspace"); tap("backspace")
        assertEquals(wrap("U+10FF86"), edit.text.toString())
        // Selection 1 to 3 covers exactly the glyph's surrogate pair, so backspace deletes only
        // that and leaves the two marks.
        edit.setSelection(1, 3)
        tap("backspace")
        assertEquals("\u202E\u202C", edit.text.toString())
    }

    @Test
    fun switchMovesBetweenViews() {
        open()
        switch(CalderiaGlyphs.SYMBOLS_SWITCH)
        assertNotNull(key("U+10FF7C"))
        assertNull(key("U+10FF86"))
        switch(CalderiaGlyphs.ALPHABET_SWITCH)
        assertNotNull(key("U+10FF86"))
        switch(CalderiaGlyphs.SYMBOLS_SWITCH)
        // Restarting the input view must go back to the letter layout, with the symbol switch
        // label visible again.
        service.onStartInputView(EditorInfo(), false)
        assertNotNull(key("U+10FF86"))
        assertNull(key("U+10FF7C"))
        assertNotNull(find(CalderiaGlyphs.SYMBOLS_SWITCH, View.FIND_VIEWS_WITH_TEXT))
    }

    @Test
    fun settingsTurnHapticOff() {
        open()
        tap("space")
        // With haptics on, a tap must record KEYBOARD_TAP on the key's view.
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(key("space")).lastHapticFeedbackPerformed())
        tap("settings")
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The settings content root is expected to hold a Switch as its first child, and clicking
        // it stores KEY_HAPTIC as false.
        val toggle = settings.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as Switch
        toggle.performClick()
        assertFalse(app.getSharedPreferences(CalderiaPrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CalderiaPrefs.KEY_HAPTIC, true))
        open()
        tap("space")
        // Switching layouts after reopening also checks that the switch key, found here as
        // ALPHABET_SWITCH, gives no KEYBOARD_TAP feedback.
        switch(CalderiaGlyphs.SYMBOLS_SWITCH)
        assertNotEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(key("space")).lastHapticFeedbackPerformed())
        assertNotEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(find(CalderiaGlyphs.ALPHABET_SWITCH, View.FIND_VIEWS_WITH_TEXT)).lastHapticFeedbackPerformed())
    }
}
