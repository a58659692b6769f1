/*
 * Holds the settings screen's fixed pieces of UI as composable lambda values, not functions, so
 * callers can pass each one straight into a slot parameter such as a top bar title, an icon button
 * or a button body. All pieces use the textPrimary colour, except the emoji Text.
 */
package com.calderia.carnet.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.theme.textPrimary

/**
 * Uses 22sp, larger than the 18sp button labels below.
 */
internal val settingsTitle: @Composable () -> Unit =
    {
        CalderiaText(
            text = CalderiaStrings.reglages,
            color = textPrimary,
            fontSize = 22.sp,
        )
    }

internal val settingsBackIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = textPrimary,
        )
    }

/**
 * Paired with scalePlusIcon to draw the decrease and increase controls of a scale setting.
 */
internal val scaleMinusIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.Default.Remove,
            contentDescription = null,
            tint = textPrimary,
        )
    }

internal val scalePlusIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            tint = textPrimary,
        )
    }

/**
 * The RowScope receiver means this can only run inside a row-based slot, such as a Button's
 * content. The leading space in the emoji text keeps it apart from the label.
 */
internal val exportButtonContent: @Composable RowScope.() -> Unit =
    {
        CalderiaText(
            text = CalderiaStrings.exporter,
            color = textPrimary,
            fontSize = 18.sp,
        )
        Text(
            text = " 📤",
            fontSize = 16.sp,
        )
    }

/**
 * Has the same layout as exportButtonContent, with the import label and a different emoji.
 */
internal val importButtonContent: @Composable RowScope.() -> Unit =
    {
        CalderiaText(
            text = CalderiaStrings.importer,
            color = textPrimary,
            fontSize = 18.sp,
        )
        Text(
            text = " 📥",
            fontSize = 16.sp,
        )
    }
