package com.calderia.keyboard

import android.content.Context
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.calderia.carnet.R

/**
 * The key rows of one view of a [KeyboardConfig], built in code: one horizontal row per config
 * row, keys of equal width.
 */
class CalderiaKeyboardView(context: Context) : LinearLayout(context) {

    private var listener: KeyboardActionListener? = null
    private var hapticEnabled = true
    private var config: KeyboardConfig? = null

    // Calderia glyphs live in the plane-16 private use area, so only the bundled font draws them.
    private val glyphFont = ResourcesCompat.getFont(context, R.font.calderia_pro)

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun setActionListener(listener: KeyboardActionListener) {
        this.listener = listener
    }

    fun setHapticEnabled(enabled: Boolean) {
        hapticEnabled = enabled
    }

    fun setConfig(config: KeyboardConfig, viewName: String) {
        this.config = config
        switchToView(viewName)
    }

    /** Re-lays out the rows of [viewName]; nothing happens without a config or for an unknown name. */
    fun switchToView(viewName: String) {
        val rows = config?.views?.get(viewName) ?: return
        removeAllViews()
        for (row in rows) {
            val rowLayout = LinearLayout(context)
            for (key in row) {
                rowLayout.addView(keyView(key), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
            addView(rowLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        // The toolbar is a sibling in the service's container; its switch label follows the view
        // shown here, including the reset to "alphabet" from onStartInputView.
        (parent as? ViewGroup)?.let { container ->
            for (i in 0 until container.childCount) {
                (container.getChildAt(i) as? CalderiaToolbarView)?.showView(viewName)
            }
        }
    }

    private fun keyView(key: String): TextView {
        val glyph = if (key.startsWith("U+")) puaToString(key) else null
        val label = when {
            glyph != null -> glyph
            key == "space" -> CalderiaGlyphs.SPACE_LABEL
            key == "backspace" -> "⌫"
            key == "enter" -> "⏎"
            else -> key
        }
        return keyTextView(context, label, { hapticEnabled }) {
            when {
                // Each glyph is committed in its own RLO…PDF wrapper.
                glyph != null -> listener?.onText("${CalderiaKeyboardEditing.RLO}$glyph${CalderiaKeyboardEditing.PDF}")
                key == "space" -> listener?.onText(" ")
                key == "backspace" || key == "enter" -> listener?.onAction(key)
                else -> listener?.onText(key)
            }
        }.apply {
            // The config key string, so a test can find the key.
            contentDescription = key
            typeface = glyphFont
        }
    }
}

/** A key of the keyboard or the toolbar: centred light text, haptic feedback on a tap when [haptic] allows. */
internal fun keyTextView(context: Context, label: String, haptic: () -> Boolean, onTap: () -> Unit) =
    TextView(context).apply {
        text = label
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(0xFFE6EDF3.toInt())
        setOnClickListener {
            if (haptic()) it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onTap()
        }
    }
