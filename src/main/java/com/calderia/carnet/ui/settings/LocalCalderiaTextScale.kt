/*
 * Composition local for the text scale factor, falling back to DEFAULT_SCALE (1.0) when nothing
 * provides a value.
 */
package com.calderia.carnet.ui.settings

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalCalderiaTextScale: ProvidableCompositionLocal<Float> = compositionLocalOf {
    TextScaleSettings.DEFAULT_SCALE
}
