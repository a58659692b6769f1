/*
 * A content-type function that gives every Note the same null type.
 */
package com.calderia.carnet.ui.list

import com.calderia.carnet.data.Note

object NullContentType : (Note) -> Nothing? {
    override fun invoke(note: Note): Nothing? = null
}
