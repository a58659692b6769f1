package com.calderia.carnet.ui.components

import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.ui.text.TextRange

import com.calderia.carnet.util.CalderiaRtl

/**
 * Text preprocessor for [TextField] inputs.
 *
 * Combines RTL wrapper normalization (from [CalderiaRtl]) with cursor-snapping logic:
 *
 * 1. **Normalization** — the edited text is passed through [CalderiaRtl.normalize];
 *    deletions with a collapsed selection use the aggressive mode.
 *
 * 2. **Cursor guard** — the selection is mapped into the normalized text and each
 *    endpoint is snapped outside any wrapper block via [CalderiaRtl.snapOutsideWrapper].
 *
 * Usage:
 * ```
 * TextField(state = textFieldState, inputTransformation = CalderiaRtlTransformation, …)
 * ```
 */
internal object CalderiaRtlTransformation : InputTransformation {

    /**
     * Normalizes whatever the edit produced and then keeps both selection endpoints outside
     * wrapper blocks, rewriting only the span that changed.
     */
    override fun TextFieldBuffer.transformInput() {
        val before = originalText.toString()
        val after  = asCharSequence().toString()
        // Only a shrinking edit with no range selected, such as a backspace, counts as a deletion
        // and gets the aggressive mode.
        val isDeletion = after.length < before.length && originalSelection.collapsed

        val result    = CalderiaRtl.normalize(after, deletion = isDeletion)
        val normalized = result.text

        // --- Cursor snap ---
        val rawStart = result.mapIndex(selection.start)
        // Selection indices refer to `after`, so they are mapped into `normalized` before
        // snapping.
        val rawEnd   = result.mapIndex(selection.end)
        val newStart = CalderiaRtl.snapOutsideWrapper(normalized, rawStart)
        val newEnd   = CalderiaRtl.snapOutsideWrapper(normalized, rawEnd)

        // --- Replace buffer text only when normalize actually changed something ---
        if (normalized != after) {
            // Find the unchanged prefix and suffix so we only touch the modified middle.
            val maxCommon = minOf(after.length, normalized.length)
            // For after "abXcd" and normalized "abcd": pre=2, suf=2, so replace(2, 3, "") drops
            // only X.
            var pre = 0
            while (pre < maxCommon && after[pre] == normalized[pre]) pre++
            // Avoid splitting a surrogate pair at the prefix boundary.
            if (pre > 0 && pre < after.length && after[pre - 1].isHighSurrogate()) pre--

            val sufMax = minOf(after.length, normalized.length) - pre
            // sufMax keeps the suffix from overlapping the prefix in the shorter string.
            var suf = 0
            while (suf < sufMax &&
                after[after.length - 1 - suf] == normalized[normalized.length - 1 - suf]) suf++
            // Avoid splitting a surrogate pair at the suffix boundary.
            if (suf > 0 && after[after.length - suf].isLowSurrogate()) suf--

            replace(pre, after.length - suf, normalized.substring(pre, normalized.length - suf))
        }

        // --- Apply snapped selection only when it actually moved ---
        if (newStart != selection.start || newEnd != selection.end) {
            // Clamped to the buffer length after any replacement.
            selection = TextRange(
                newStart.coerceIn(0, length),
                newEnd.coerceIn(0, length),
            )
        }
    }
}
