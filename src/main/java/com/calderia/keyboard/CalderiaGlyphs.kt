package com.calderia.keyboard

object CalderiaGlyphs {
    // Labels are built at runtime from PUA codepoints instead of storing the symbols in source.

    // Arabic question mark followed by three Calderia glyphs.
    val SYMBOLS_SWITCH: String = "\u061F" +
            listOf("U+10FF7F", "U+10FF7E", "U+10FF7D").joinToString("") { puaToString(it) }

    val ALPHABET_SWITCH: String =
        listOf("U+10FF9E", "U+10FF9D", "U+10FF9C").joinToString("") { puaToString(it) }

    /**
     * The list is reversed before joining, so the last code point listed is shown first.
     */
    val SPACE_LABEL: String =
        listOf("U+10FF9C", "U+10FFCC", "U+10FF8D", "U+10FF9D", "U+10FF9C", "U+10FF9A")
            .map { puaToString(it) }
            .reversed()
            .joinToString("")
}

/** "U+10FF7F" → that code point as a String; a supplementary code point gives a surrogate pair. */
fun puaToString(code: String): String = String(Character.toChars(code.removePrefix("U+").toInt(16)))
