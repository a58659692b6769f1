package com.calderia.carnet.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.calderia.carnet.R

/**
 * The bundled Calderia Pro glyph font.
 */
val calderiaFont = FontFamily(
    Font(R.font.calderia_pro, FontWeight.Normal),
)
