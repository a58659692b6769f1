package com.calderia.keyboard

import android.content.Context
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.calderia.carnet.R

/**
 * The strip above the keys: a settings button and a button switching between the alphabet and
 * symbols views.
 */
class CalderiaToolbarView(context: Context) : LinearLayout(context) {

    private var hapticEnabled = true
    private var onSettings: (() -> Unit)? = null
    private var onSwitchView: ((String) -> Unit)? = null
    private var currentView = "alphabet"

    private val settingsButton = button("⚙") { onSettings?.invoke() }.apply {
        contentDescription = "settings"
    }

    // The label names the view a tap goes to.
    private val switchButton = button(CalderiaGlyphs.SYMBOLS_SWITCH) {
        onSwitchView?.invoke(if (currentView == "alphabet") "symbols" else "alphabet")
    }.apply {
        typeface = ResourcesCompat.getFont(context, R.font.calderia_pro)
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        addView(settingsButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        addView(switchButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
    }

    fun setHapticEnabled(enabled: Boolean) {
        hapticEnabled = enabled
    }

    fun setOnSettings(callback: () -> Unit) {
        onSettings = callback
    }

    fun setOnSwitchView(callback: (String) -> Unit) {
        onSwitchView = callback
    }

    /** Called by [CalderiaKeyboardView.switchToView] with the view it now shows. */
    internal fun showView(viewName: String) {
        currentView = viewName
        switchButton.text = if (viewName == "alphabet") CalderiaGlyphs.SYMBOLS_SWITCH else CalderiaGlyphs.ALPHABET_SWITCH
    }

    private fun button(label: String, onTap: () -> Unit) = keyTextView(context, label, { hapticEnabled }, onTap)
}
