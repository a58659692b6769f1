package com.calderia.carnet.ui.theme

import androidx.compose.ui.graphics.Color

val bg = Color(0xFF0D1117)
val card = Color(0xFF161B22)
val surfaceSecondary = Color(0xFF21262D)     // secondary surface tint
val border = Color(0xFF30363D)
val textPrimary = Color(0xFFE6EDF3)
val textMuted = Color(0xFF8B949E)
val accent = Color(0xFFFF9F1C)        // orange-gold primary
val textSecondary = Color(0xFFC9D1D9)
/**
 * Same value as bg, so text on the accent matches the page background.
 */
val accentDark = Color(0xFF0D1117)    // text on accent
