package com.calderia.carnet.ui.components

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.TextRange

import com.calderia.carnet.util.CalderiaRtl

/**
 * Keeps the cursor and any selection endpoints outside the invisible
 * RTL wrapper ranges, by watching the selection in a [snapshotFlow] collector.
 */
@Composable
fun KeepCursorOutsideRtlWrappers(state: TextFieldState) {
    // Keyed on state, so a new state restarts the collector.
    LaunchedEffect(state) {
        snapshotFlow { state.selection }.collect { sel ->
            val text = state.text
            val newStart = CalderiaRtl.snapOutsideWrapper(text, sel.start)
            val newEnd = CalderiaRtl.snapOutsideWrapper(text, sel.end)
            // Writes back only when snapping moved an endpoint; snapshotFlow skips equal values,
            // so a committed snapped selection does not loop.
            if (newStart != sel.start || newEnd != sel.end) {
                // edit() commits the change and always ends the edit session.
                state.edit { selection = TextRange(newStart, newEnd) }
            }
        }
    }
}
