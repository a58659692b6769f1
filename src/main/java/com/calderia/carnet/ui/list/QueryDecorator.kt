package com.calderia.carnet.ui.list

import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.theme.textMuted

// QueryDecorator.kt — décorateur du champ de recherche.
// Affiche le placeholder tant que le champ est vide, puis le champ lui-même.
internal class QueryDecorator(
    private val queryFieldState: TextFieldState,
) : TextFieldDecorator {
    @Composable
    override fun Decoration(innerTextField: @Composable () -> Unit) {
        // The placeholder shows only while the text is empty. It reappears as soon as the field is
        // cleared.
        if (queryFieldState.text.isEmpty()) {
            CalderiaText(
                text = CalderiaStrings.rechercherNote + "…",
                color = textMuted,
                fontSize = 27.sp,
            )
        }
        // innerTextField must run on every composition, or the field is neither drawn nor
        // editable.
        innerTextField()
    }
}
