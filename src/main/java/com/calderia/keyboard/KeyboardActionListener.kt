package com.calderia.keyboard

/**
 * Receives what the keyboard views produce: committed text, editing actions and view switches.
 */
interface KeyboardActionListener {
    fun onText(text: String)

    /** "backspace" or "enter". */
    fun onAction(action: String)

    fun onSwitchView(targetView: String)
}
