/*
 * Draws one note as a rounded, bordered card whose content is right-aligned to suit RTL text. The
 * card stacks the title, up to two lines of body, an optional date and, in the trash, restore and
 * delete buttons. A tap and a long press go to the caller's callbacks. The title and body sizes
 * follow the text scale provided through LocalCalderiaTextScale.
 */
package com.calderia.carnet.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.RestoreFromTrash
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.data.Note
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.settings.LocalCalderiaTextScale
import com.calderia.carnet.ui.theme.accent
import com.calderia.carnet.ui.theme.border
import com.calderia.carnet.ui.theme.card
import com.calderia.carnet.ui.theme.textMuted
import com.calderia.carnet.util.DateCalderia

/**
 * combinedClickable, which gives the long press, needs this opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NoteCard(
    note: Note,
    showDate: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    isTrash: Boolean,
    onRestore: () -> Unit,
    onDeletePermanently: () -> Unit,
) {
    // This is the user's text scale, 1.0 when no provider sets one. For example, at 1.25 the title
    // is 33 × 1.25 = 41.25 sp and the body is 27 × 1.25 = 33.75 sp.
    val s = LocalCalderiaTextScale.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(card)
            .border(1.dp, border, RoundedCornerShape(14.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongPress)
            .padding(14.dp),
        horizontalAlignment = Alignment.End,
    ) {
        // A blank title, including one made only of spaces, shows the generic "Note" label, so the
        // card never has an empty heading.
        CalderiaText(
            note.title.ifBlank { CalderiaStrings.note },
            fontSize = (33f * s).sp,
            maxLines = 1,
        )
        // An empty or whitespace-only body adds no line and no spacer, so the card shrinks to the
        // title alone.
        if (note.body.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            CalderiaText(
                note.body,
                fontSize = (27f * s).sp,
                color = textMuted,
                maxLines = 2,
            )
        }
        if (showDate) {
            Spacer(Modifier.height(6.dp))
            // The date keeps a fixed 23 sp and does not follow the text scale.
            CalderiaText(DateCalderia.noteCardLabel(note.updatedAt), color = textMuted, fontSize = 23.sp)
        }
        // Only trash cards get these two buttons. The callbacks decide what restoring and
        // permanent deletion do.
        if (isTrash) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                IconButton(onClick = onRestore) {
                    Icon(Icons.Outlined.RestoreFromTrash, "Restaurer", tint = accent)
                }
                IconButton(onClick = onDeletePermanently) {
                    Icon(Icons.Outlined.DeleteForever, "Supprimer définitivement", tint = textMuted)
                }
            }
        }
    }
}
