/*
 * Back-arrow icon button that runs the stored onBack callback when tapped; wrapping it in a class
 * lets callers invoke it like a composable lambda.
 */
package com.calderia.carnet.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class SettingsBackIconContent(
    private val onBack: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
