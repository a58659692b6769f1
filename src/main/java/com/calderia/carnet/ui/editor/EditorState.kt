/*
 * Immutable snapshot of one note being edited, plus new and saved flags.
 */
package com.calderia.carnet.ui.editor

data class EditorState(
    val id: Long = 0L,
    val title: String = "",
    val body: String = "",
    val isPinned: Boolean = false,
    val isNew: Boolean = true,
    val saved: Boolean = false,
)
