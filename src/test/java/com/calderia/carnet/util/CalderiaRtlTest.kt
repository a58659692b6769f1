package com.calderia.carnet.util

import com.calderia.carnet.util.CalderiaRtl.migrateLegacy
import com.calderia.carnet.util.CalderiaRtl.normalize
import com.calderia.carnet.util.CalderiaRtl.snapOutsideWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CalderiaRtlTest {
    private val g = "\uDBFF\uDF86"
    private val w = "\u202E$g\u202C"

    @Test
    fun normalizeWrapsGlyphsAndDropsStrayHalves() {
        val r = normalize("a${g}b", false)
        assertEquals("a${w}b", r.text)
        // In a, g, b: offset 1 stays 1, offset 2 falls inside the pair and maps back to 1, and
        // offsets 3 and 4 move past the two added marks to 5 and 6.
        assertEquals(listOf(1, 1, 5, 6), listOf(1, 2, 3, 4).map(r::mapIndex))
        assertEquals(w, normalize(w, false).text)
        assertEquals("ab", normalize("a\u202Eb", false).text)
        assertEquals("ab", normalize("a\u202Cb", false).text)
        // A lone mark is dropped. A glyph with only one mark gets its missing mark, unless the
        // second argument is true, in which case the glyph is dropped along with its mark.
        assertEquals("a$w", normalize("a\u202E$g", false).text)
        assertEquals("a$w", normalize("a$g\u202C", false).text)
        assertEquals("a", normalize("a\u202E$g", true).text)
        assertEquals("a", normalize("a$g\u202C", true).text)
    }

    @Test
    fun snapMovesCaretOutOfWrapper() {
        val t = "a${w}b"
        // In a, w, b: carets at 2 and 4 sit inside the wrapper and snap to its outer edges, 1 and
        // 5.
        assertEquals(listOf(1, 1, 5, 5, 6), listOf(1, 2, 4, 5, 6).map { snapOutsideWrapper(t, it) })
    }

    @Test
    fun migrateLegacyMovesGlyphPlane() {
        assertEquals("a\uDBFF\uDF7C", migrateLegacy("a\uE000"))
        val plain = "a$w"
        // Text with nothing to migrate must come back as the same instance, not a copy.
        assertSame(plain, migrateLegacy(plain))
    }
}
