/*
 * Builds the keyboard's input view as a toolbar stacked over the key grid, and turns key callbacks
 * into edits on the current input connection. onCreateInputView loads the config, reads the haptic
 * preference once (default true) and passes it to both views, and routes toolbar view switches to
 * the keyboard view. onStartInputView uses the lateinit keyboardView, so it relies on
 * onCreateInputView having run first. Backspace removes either the selection or one logical unit
 * measured by CalderiaKeyboardEditing, so a wrapped glyph or surrogate pair goes in one press.
 */
package com.calderia.keyboard

import android.content.Context
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.calderia.carnet.R

class CalderiaInputMethodService : InputMethodService(), KeyboardActionListener {

    private lateinit var toolbarView: CalderiaToolbarView
    private lateinit var keyboardView: CalderiaKeyboardView

    private var config: KeyboardConfig? = null

    override fun onCreateInputView(): View {
        config = KeyboardConfigLoader.load(this)

        // Lee la preferencia háptica y la propaga a las vistas hijas.
        val hapticEnabled = getSharedPreferences(CalderiaPrefs.PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(CalderiaPrefs.KEY_HAPTIC, true)

        keyboardView = CalderiaKeyboardView(this).apply {
            setActionListener(this@CalderiaInputMethodService)
            setHapticEnabled(hapticEnabled)
        }

        toolbarView = CalderiaToolbarView(this).apply {
            setHapticEnabled(hapticEnabled)
            setOnSettings { openSettings() }
            // The keyboard view switches first, then onSwitchView is called, which does nothing in
            // this class.
            setOnSwitchView { toView -> keyboardView.switchToView(toView); onSwitchView(toView) }
        }

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Forcing left-to-right keeps the toolbar and key layout in a fixed order whatever the
            // system layout direction is.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            setBackgroundColor(ContextCompat.getColor(this@CalderiaInputMethodService, R.color.keyboard_bg))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(KEYBOARD_HEIGHT_DP + TOOLBAR_HEIGHT_DP).toInt()
            )
        }

        container.addView(toolbarView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(TOOLBAR_HEIGHT_DP).toInt()))
        container.addView(keyboardView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(KEYBOARD_HEIGHT_DP).toInt()))

        // When the loader returns null, setConfig is not called.
        config?.let { loaded ->
            // Apply the loaded config immediately on creation.
            keyboardView.setConfig(loaded, "alphabet")
        }

        return container
    }

    override fun onSwitchView(targetView: String) {}

    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Reset to alphabet view when keyboard opens
        keyboardView.switchToView("alphabet")
    }

    override fun onEvaluateFullscreenMode(): Boolean = false

    // Text editing logic lives in CalderiaKeyboardEditing.

    // KeyboardActionListener → text input
    override fun onText(text: String) {
        currentInputConnection?.commitText(text, 1)
    }

    // KeyboardActionListener → actions (backspace, enter)
    override fun onAction(action: String) {
        val ic: InputConnection = currentInputConnection ?: return
        when (action) {
            "backspace" -> {
                val selected = ic.getSelectedText(0)
                // Committing an empty string over a non-empty selection deletes the whole
                // selection in one step.
                if (!selected.isNullOrEmpty()) {
                    ic.commitText("", 1)
                } else {
                    // Only MAX_WRAPPER_UNITS (4) units are read, enough for the largest wrapper. A
                    // null result becomes empty text, for which backspaceLength returns 1. RLO,
                    // surrogate pair, PDF gives 4.
                    val before: CharSequence = ic.getTextBeforeCursor(CalderiaKeyboardEditing.MAX_WRAPPER_UNITS, 0) ?: ""
                    ic.deleteSurroundingText(CalderiaKeyboardEditing.backspaceLength(before), 0)
                }
            }
            "enter" -> {
                // Enter is sent as a down/up key pair, so the editor receives a full key press
                // rather than committed text.
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            }
        }
    }

    /**
     * Converts dp to pixels with the display density.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    companion object {
        private const val TOOLBAR_HEIGHT_DP = 40f
        private const val KEYBOARD_HEIGHT_DP = 280f
    }
}
