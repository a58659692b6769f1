/*
 * Maps a list index to the non-null key of the Note at that position.
 */
package com.calderia.carnet.ui.list

import com.calderia.carnet.data.Note

class ItemKeyLookup(private val key: (Note) -> Any, private val items: List<Note>) :
    (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
