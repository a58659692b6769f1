/*
 * Builds the label of a text-scale reset control from a shared scale state. It shows the current
 * scale as a whole percentage, then a reset label and a restart icon, all in the muted color. The
 * class holds the state and is invoked like a composable function inside a row.
 */
package com.calderia.carnet.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.theme.textMuted

/**
 * Reading scaleState.value during composition makes the label recompose whenever the scale
 * changes.
 */
internal class ScaleLabelContent(
    private val scaleState: MutableState<Float>,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // toInt truncates toward zero, so a scale of 0.75 is shown as 75%.
        Text(
            text = "${(scaleState.value * 100).toInt()}%",
            color = textMuted,
            fontSize = 14.sp,
        )
        Spacer(Modifier.width(8.dp))

        CalderiaText(
            text = CalderiaStrings.reinitialiser,
            color = textMuted,
            fontSize = 16.sp,
        )
        Spacer(Modifier.width(6.dp))
        // A null contentDescription treats the icon as decorative.
        Icon(
            imageVector = Icons.Default.RestartAlt,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = textMuted,
        )
    }
}
