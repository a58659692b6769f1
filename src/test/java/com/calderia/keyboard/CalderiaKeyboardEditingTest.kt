/*
 * backspaceLength returns how many chars make up the last logical unit: 4 for a wrapped surrogate
 * glyph, 3 for a wrapped single char, 2 for a bare pair and 1 for a plain char.
 */
package com.calderia.keyboard

import org.junit.Assert.assertEquals
import org.junit.Test

class CalderiaKeyboardEditingTest {
    @Test
    fun backspaceLengthRemovesOneLogicalUnit() {
        val pair = puaToString("U+10FF86")
        assertEquals(4, CalderiaKeyboardEditing.backspaceLength("a\u202E$pair\u202C"))
        assertEquals(3, CalderiaKeyboardEditing.backspaceLength("a\u202E؟\u202C"))
        assertEquals(2, CalderiaKeyboardEditing.backspaceLength("a$pair"))
        assertEquals(1, CalderiaKeyboardEditing.backspaceLength("ab"))
    }
}
