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
    primary = accent,
    onPrimary = accentDark,
    background = bg,
    onBackground = textPrimary,
    surface = card,
    onSurface = textPrimary,
    surfaceVariant = surfaceSecondary,
    onSurfaceVariant = textMuted,
    error = Color(0xFFFF6B6B),
    outline = border,
)

/**
 * Forces a dark Material 3 scheme regardless of the system night-mode setting. No dynamic/wallpaper
 * colors.
 */
@Composable
fun CalderiaCarnetTheme(content: @Composable () -> Unit) {
    // No typography is passed, so the default Material type scale applies, not calderiaFont.
    MaterialTheme(
        colorScheme = CalderiaDarkScheme,
        content = content,
    )
}
