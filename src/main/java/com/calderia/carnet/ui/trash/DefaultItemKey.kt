package com.calderia.carnet.ui.trash

// Yields null for every item.
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so one shared instance serves any item type.
     */
    override fun invoke(item: Any?): Any? = null
}
