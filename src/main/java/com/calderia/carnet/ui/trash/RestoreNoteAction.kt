/*
 * A no-argument callback that passes the captured note to viewModel.restore each time it is
 * invoked.
 */
package com.calderia.carnet.ui.trash

import com.calderia.carnet.data.Note

private class RestoreNoteAction(
    private val viewModel: TrashViewModel,
    private val note: Note
) : () -> Unit {
    override fun invoke() {
        viewModel.restore(note)
    }
}
