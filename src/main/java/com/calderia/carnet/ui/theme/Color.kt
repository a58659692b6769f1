package com.calderia.carnet.ui.theme

import androidx.compose.ui.graphics.Color

val Bg = Color(0xFF0D1117)
val Card = Color(0xFF161B22)
val KeyAction = Color(0xFF21262D)     // secondary surface tint
val Border = Color(0xFF30363D)
val TextPrimary = Color(0xFFE6EDF3)
val TextMuted = Color(0xFF8B949E)
val Accent = Color(0xFFFF9F1C)        // orange-gold primary
/**
 * Same value as Bg, so text on the accent matches the page background.
 */
val AccentDark = Color(0xFF0D1117)    // text on accent
