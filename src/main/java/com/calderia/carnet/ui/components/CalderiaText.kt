/*
 * Draws a string in the Calderia font at normal weight, laid out right-to-left and right-aligned
 * by default, and passes the caller's color, size, line limit, overflow and wrapping straight to
 * Material3 Text.
 */
package com.calderia.carnet.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.calderia.carnet.ui.theme.calderiaFont
import com.calderia.carnet.ui.theme.textPrimary

/**
 * A Text composable styled with the Calderia font.
 * Default color is `textPrimary`.
 */
@Composable
fun CalderiaText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = textPrimary,
    fontSize: TextUnit = 30.sp,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    textAlign: TextAlign = TextAlign.Right,
    softWrap: Boolean = true
) {
    // A TextStyle with TextDirection.Rtl lays the text out right-to-left.
    val calderiaTextStyle = TextStyle(
        textDirection = TextDirection.Rtl
    )

    // The explicit arguments here take precedence over the matching fields of calderiaTextStyle,
    // so the style only adds the right-to-left direction. TextAlign.Right pins text to the right
    // edge whatever the direction, unlike Start or End.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.Normal,
        fontFamily = calderiaFont,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = calderiaTextStyle
    )
}
