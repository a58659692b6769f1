/*
 * A no-argument callback that writes its note into the shared pendingPermanentDelete state,
 * replacing any note already pending there.
 */
package com.calderia.carnet.ui.trash

import androidx.compose.runtime.MutableState
import com.calderia.carnet.data.Note

private class SetPendingDeleteAction(
    private val note: Note,
    private val pendingPermanentDelete: MutableState<Note?>
) : () -> Unit {
    override fun invoke() {
        pendingPermanentDelete.value = note
    }
}
