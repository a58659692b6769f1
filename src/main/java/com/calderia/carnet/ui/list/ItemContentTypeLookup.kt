/*
 * Maps a list index to the content type of the Note at that position.
 */
package com.calderia.carnet.ui.list

import com.calderia.carnet.data.Note

class ItemContentTypeLookup(private val contentType: (Note) -> Any?, private val items: List<Note>) :
    (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
