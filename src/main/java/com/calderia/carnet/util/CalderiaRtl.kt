package com.calderia.carnet.util

/**
 * Right-to-left handling for Calderia glyph code points: a glyph is stored wrapped in a single
 * RLO…PDF pair so it renders in its right-to-left form.
 */
object CalderiaRtl {

    const val RLO = 0x202E
    const val PDF = 0x202C

    /** Legacy glyph range. */
    const val LEGACY_FIRST = 0xE000
    const val LEGACY_LAST = 0xE061
    /** Contiguous legacy→NEW offset. */
    const val OFFSET = 0x101F7C
    /**
     * Adding OFFSET moves the BMP legacy range into supplementary code points, so each glyph
     * becomes a surrogate pair: 0xE000 becomes 0x10FF7C.
     */
    const val NEW_FIRST = LEGACY_FIRST + OFFSET   // 1113980
    const val NEW_LAST = LEGACY_LAST + OFFSET     // 1114077

    /**
     * Remaps every legacy-range code point to the NEW range; returns [text] itself when there is
     * nothing to migrate.
     */
    fun migrateLegacy(text: String): String {
        // The legacy range is entirely in the BMP, so a per-char scan finds it. An unchanged input
        // is returned as the same instance.
        if (text.none { it.code in LEGACY_FIRST..LEGACY_LAST }) return text
        val sb = StringBuilder(text.length + 8)
        var i = 0
        while (i < text.length) {
            // Walks by code point so existing surrogate pairs are copied whole. Each migrated
            // glyph grows from one char to two.
            val c = text.codePointAt(i)
            sb.appendCodePoint(if (c in LEGACY_FIRST..LEGACY_LAST) c + OFFSET else c)
            i += Character.charCount(c)
        }
        return sb.toString()
    }

    /**
     * Moves a caret that sits inside an `RLO glyph PDF` wrapper to the outside: just after the RLO
     * snaps to before it, just before the PDF snaps to after it.
     */
    fun snapOutsideWrapper(text: CharSequence, index: Int): Int {
        val length = text.length
        var result = index
        // An index outside 1..length is returned unchanged.
        if (index > 0 && index <= length) {
            var glyphStart = index - 1
            if (text[glyphStart].code == RLO && index < length) {
                val cp = Character.codePointAt(text, index)
                val end = index + Character.charCount(cp)
                // The caret sits between RLO and glyph, so it snaps to before the RLO.
                if (!isBidiControl(cp) && end < length && text[end].code == PDF) {
                    return glyphStart
                }
            }
            if (index < length && index >= 2 && text[index].code == PDF) {
                // A supplementary glyph is two chars, so step back over its high surrogate to
                // reach the RLO.
                if (Character.isLowSurrogate(text[glyphStart]) && index >= 3) {
                    glyphStart = index - 2
                }
                if (glyphStart >= 1 && text[glyphStart - 1].code == RLO &&
                    !isBidiControl(Character.codePointAt(text, glyphStart))
                ) {
                    result++
                }
            }
        }
        return result
    }

    /**
     * Result of [normalize]: the normalized text plus an old→new index map with
     * oldString.length+1 entries.
     */
    class Result(val text: String, private val map: IntArray) {
        /**
         * Out-of-range indexes clamp to the first or last entry instead of throwing.
         */
        fun mapIndex(oldIndex: Int): Int = map[oldIndex.coerceIn(0, map.size - 1)]
    }

    /**
     * Rebuilds [text] so that every glyph sits in exactly one `RLO glyph PDF` wrapper; stray
     * RLO/PDF marks, empty pairs, lone surrogates and guards right after a wrapper are dropped.
     * With [deletion], a glyph whose RLO or PDF has been removed is dropped along with its
     * remaining wrapper half instead of being re-wrapped.
     */
    fun normalize(text: String, deletion: Boolean): Result {
        val length = text.length
        // map[i] is the output position for old index i, and map[length] is the output end.
        val map = IntArray(length + 1)
        val out = StringBuilder(length + 8)
        var i = 0
        while (i < length) {
            val cp = text.codePointAt(i)
            val w = Character.charCount(cp)
            map[i] = out.length
            if (cp == RLO) {
                var next = i + w
                if (next < length) {
                    val inner = text.codePointAt(next)
                    val innerW = Character.charCount(inner)
                    // An RLO followed by an unpaired surrogate: both are dropped and map to the
                    // current output position.
                    if (isLoneSurrogate(inner)) {
                        next += innerW
                        while (i < next) {
                            map[i] = out.length
                            i++
                        }
                    } else if (!isBidiControl(inner)) {
                        val after = next + innerW
                        if (after < length && text.codePointAt(after) == PDF) {
                            // Complete wrapper: copy it and swallow any guards that follow.
                            val start = out.length
                            out.appendCodePoint(RLO)
                            out.appendCodePoint(inner)
                            out.appendCodePoint(PDF)
                            val end = out.length
                            // A caret on the glyph maps to before the wrapper. A caret on its low
                            // surrogate or on the PDF maps after it.
                            map[next] = start
                            for (k in next + 1..after) map[k] = end
                            i = after + 1
                            while (i < length && isGuard(text.codePointAt(i))) {
                                map[i] = end
                                i++
                            }
                            continue
                        }
                        // The PDF is missing, so the RLO and glyph are dropped together.
                        if (deletion && isGlyph(inner)) {
                            while (i < after) {
                                map[i] = out.length
                                i++
                            }
                            continue
                        }
                    } else if (inner == PDF) {
                        // Empty pair.
                        map[next] = out.length
                        i = next + innerW
                        continue
                    }
                }
                // Only the RLO is dropped. The next code point is handled on its own, so a glyph
                // is re-wrapped when not deleting.
                i = next
                continue
            }
            // Stray PDFs and lone surrogates are dropped. Guards are kept unless they follow a
            // complete wrapper.
            if (cp != PDF && !isLoneSurrogate(cp)) {
                if (isGuard(cp)) {
                    out.appendCodePoint(cp)
                } else if (isGlyph(cp)) {
                    // A glyph followed by an orphan PDF is dropped along with the PDF. A glyph
                    // with neither half stays bare and unwrapped.
                    if (deletion) {
                        i += w
                        if (i >= length || text.codePointAt(i) != PDF) {
                            out.appendCodePoint(cp)
                            continue
                        }
                        map[i] = out.length
                    } else {
                        out.appendCodePoint(RLO)
                        out.appendCodePoint(cp)
                        out.appendCodePoint(PDF)
                        i += w
                        // An orphan PDF after the glyph is consumed and mapped past the new
                        // wrapper.
                        if (i >= length || text.codePointAt(i) != PDF) continue
                        map[i] = out.length
                    }
                    i++
                    continue
                } else {
                    out.appendCodePoint(cp)
                }
            }
            i += w
        }
        map[length] = out.length
        // The low half of a surrogate pair maps to the same position as its high half.
        for (k in 0 until length) {
            if (k > 0 && Character.isLowSurrogate(text[k]) && Character.isHighSurrogate(text[k - 1])) {
                map[k] = map[k - 1]
            }
        }
        return Result(out.toString(), map)
    }

    private fun isBidiControl(cp: Int) = cp == RLO || cp == PDF

    // Zero-width guards (ZWSP / word joiner).
    private fun isGuard(cp: Int) = cp == 0x200B || cp == 0x2060

    private fun isLoneSurrogate(cp: Int) = cp in 0xD800 until 0xE000

    fun isGlyph(cp: Int) = cp in LEGACY_FIRST..LEGACY_LAST || cp in NEW_FIRST..NEW_LAST
}
