package com.calderia.carnet.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep the Material 3 dark defaults.
 */
private val CalderiaDarkScheme: ColorScheme = darkColorScheme(
    primary = Accent,
    onPrimary = AccentDark,
    background = Bg,
    onBackground = TextPrimary,
    surface = Card,
    onSurface = TextPrimary,
    surfaceVariant = KeyAction,
    onSurfaceVariant = TextMuted,
    error = Color(0xFFFF6B6B),
    outline = Border,
)

/**
 * Forces a dark Material 3 scheme regardless of the system night-mode setting. No dynamic/wallpaper
 * colors.
 */
@Composable
fun CalderiaCarnetTheme(content: @Composable () -> Unit) {
    // No typography is passed, so the default Material type scale applies, not CalderiaFont.
    MaterialTheme(
        colorScheme = CalderiaDarkScheme,
        content = content,
    )
}
