/*
 * Looks up items[index] and returns contentType applied to that item; an out-of-range index
 * throws.
 */
package com.calderia.carnet.ui.trash

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
