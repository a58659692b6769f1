package com.calderia.keyboard

/**
 * Key layouts by view name ("alphabet", "symbols"): each view is a list of rows, each row a list
 * of key strings. A key is a glyph code point ("U+10FF86"), "space", "backspace", "enter", or
 * literal text.
 */
data class KeyboardConfig(val views: Map<String, List<List<String>>>)
