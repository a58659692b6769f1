package com.calderia.keyboard

/**
 * Pure text-editing helpers that measure, in UTF-16 code units, the logical
 * characters around the cursor.
 */
object CalderiaKeyboardEditing {

    // Directional wrapper around a single glyph: RLO + glyph + PDF.
    const val RLO = '\u202E'
    const val PDF = '\u202C'

    // Calderia glyphs can be two UTF-16 units, so committed text must be removed on a
    // code-unit boundary instead of assuming one backspace equals one char. The largest
    // wrapper is RLO + surrogate pair + PDF; only this bounded suffix is scanned.
    const val MAX_WRAPPER_UNITS = 4

    /** How many UTF-16 units to delete for one logical backspace. */
    fun backspaceLength(textBeforeCursor: CharSequence): Int = when {
        // The longest form is checked first: RLO, surrogate pair, PDF gives 4.
        textBeforeCursor.length >= MAX_WRAPPER_UNITS &&
            textBeforeCursor[textBeforeCursor.length - 1] == PDF &&
            Character.isLowSurrogate(textBeforeCursor[textBeforeCursor.length - 2]) &&
            Character.isHighSurrogate(textBeforeCursor[textBeforeCursor.length - 3]) &&
            textBeforeCursor[textBeforeCursor.length - 4] == RLO -> MAX_WRAPPER_UNITS
        // RLO, one BMP unit, PDF gives 3. The middle unit is not inspected.
        textBeforeCursor.length >= 3 && textBeforeCursor[textBeforeCursor.length - 1] == PDF &&
            textBeforeCursor[textBeforeCursor.length - 3] == RLO -> 3
        // A trailing surrogate pair is removed whole so no lone half is left.
        textBeforeCursor.length >= 2 &&
            Character.isLowSurrogate(textBeforeCursor[textBeforeCursor.length - 1]) &&
            Character.isHighSurrogate(textBeforeCursor[textBeforeCursor.length - 2]) -> 2
        else -> 1
    }

    /**
     * Length in UTF-16 units of the user-perceived unit starting at [index].
     *
     * Directional wrappers are atomic only when the complete closed wrapper is present.
     * This prevents malformed text that merely contains RLO from being treated as a symbol.
     */
    fun unitLengthAt(text: CharSequence, index: Int): Int = when {
        // Past the end counts as one unit so callers always advance.
        index >= text.length -> 1
        text[index] == RLO && index + 1 < text.length -> {
            // A high surrogate without a following low surrogate counts as a one-unit glyph.
            val glyphLength = if (Character.isHighSurrogate(text[index + 1]) &&
                index + 2 < text.length &&
                Character.isLowSurrogate(text[index + 2])
            ) 2 else 1
            // Without a closing PDF only the RLO counts: "RLO x PDF" gives 3, "RLO x" gives 1.
            if (index + 1 + glyphLength < text.length && text[index + 1 + glyphLength] == PDF) {
                glyphLength + 2
            } else 1
        }
        Character.isHighSurrogate(text[index]) &&
            index + 1 < text.length &&
            Character.isLowSurrogate(text[index + 1]) -> 2
        else -> 1
    }

}
