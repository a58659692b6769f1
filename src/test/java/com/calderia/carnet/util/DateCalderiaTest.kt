/*
 * Tests DateCalderia's digit rendering and relative day labels. d builds the expected digits by
 * adding each digit to code point 0x10FF7C.
 */
package com.calderia.carnet.util

import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.util.DateCalderia.relativeLabel
import com.calderia.carnet.util.DateCalderia.toAy
import com.calderia.carnet.util.DateCalderia.toAy2Rev
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class DateCalderiaTest {
    private fun d(vararg n: Int) = n.joinToString("") { String(Character.toChars(0x10FF7C + it)) }

    @Test
    fun digits() {
        assertEquals(d(0), toAy(0))
        assertEquals(d(2, 0, 2, 4), toAy(2024))
        assertEquals("-3", toAy(-3))
        assertEquals(d(7, 0), toAy2Rev(7))
        // toAy2Rev always gives two digits in reversed order: 7 becomes d(7, 0), 150 is clamped to
        // 99 and -5 to 00.
        assertEquals(d(9, 9), toAy2Rev(150))
        assertEquals(d(0, 0), toAy2Rev(-5))
    }

    @Test
    fun relativeLabels() {
        val cal = Calendar.getInstance()
        assertEquals(CalderiaStrings.aujourdhui, relativeLabel(cal.timeInMillis))
        cal.add(Calendar.DAY_OF_YEAR, -1)
        assertEquals(CalderiaStrings.hier, relativeLabel(cal.timeInMillis))
        cal.set(2001, Calendar.MARCH, 15, 12, 0)
        // A date far from now falls through to the day in digits plus the month name.
        // Calendar.MARCH equals 2, the index passed to monthName.
        assertEquals("${d(1, 5)} ${DateCalderia.monthName(2)}", relativeLabel(cal.timeInMillis))
    }
}
