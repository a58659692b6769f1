/*
 * Shows the notes currently in the trash and lets the user restore each one or, after confirming
 * in a dialog, delete it permanently. A TrashViewModel built from the given repository supplies
 * the trashedNotes flow, which is collected as Compose state and drawn either as an empty message
 * or as a keyed list of NoteCards. Restoring calls the view model at once. Permanent deletion
 * first stores the note in local pendingPermanentDelete state, which opens the confirmation
 * dialog, and every way of leaving that dialog resets the state to null.
 */
package com.calderia.carnet.ui.trash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteRepository
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.components.NoteCard
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.card
import com.calderia.carnet.ui.theme.textMuted
import com.calderia.carnet.ui.theme.textPrimary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrashScreen(
    repository: NoteRepository,
    onBack: () -> Unit
) {
    // viewModel() keeps the instance in the current ViewModelStoreOwner, so the factory runs only
    // when no TrashViewModel exists there yet. A later recomposition with a different repository
    // keeps the first instance.
    val viewModel: TrashViewModel = viewModel(factory = TrashViewModel.Factory(repository))
    // The no-argument collectAsState overload starts from the StateFlow's current value and
    // recomposes on each new emission, so restores and deletions show up here without any manual
    // refresh.
    val trashedNotes by viewModel.trashedNotes.collectAsState()
    // Holds the note awaiting confirmation, and null means no dialog is shown. Because this uses
    // remember rather than rememberSaveable, an open dialog is lost when the activity is
    // recreated.
    var pendingPermanentDelete by remember { mutableStateOf<Note?>(null) }

    Scaffold(
        containerColor = bg,
        topBar = {
            TopAppBar(
                title = { CalderiaText("Corbeille", fontSize = 22.sp) },
                navigationIcon = {
                    IconButton(
                        onClick = onBack
                    ) {
                        Icon(Icons.AutoMirrored.Default.ArrowBack, "Retour", tint = textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = textPrimary
                )
            )
        }
    ) { padding ->
        if (trashedNotes.isEmpty()) {
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Shown only when the trash list is empty.
                CalderiaText(
                    CalderiaStrings.aucuneNote,
                    color = textMuted,
                    fontSize = 22.sp
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .padding(padding)
                    .padding(horizontal = 14.dp),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp)
            ) {
                // Keying by id ties each card's composition to its note, so removing one item does
                // not rebind the others, and ids must be unique in the list or LazyColumn throws.
                // Click and long press do nothing here, restore goes straight to the view model,
                // and permanent delete only records the note for confirmation.
                items(trashedNotes, key = { it.id }) { note ->
                    NoteCard(
                        note = note,
                        showDate = true,
                        onClick = {},
                        onLongPress = {},
                        isTrash = true,
                        onRestore = {
                            viewModel.restore(note)
                        },
                        onDeletePermanently = {
                            pendingPermanentDelete = note
                        }
                    )
                }
            }
        }
    }

    // Drawn outside the Scaffold and only while a note is pending. Dismissing it with back or an
    // outside tap just clears the state without deleting anything.
    pendingPermanentDelete?.let { note ->
        AlertDialog(
            onDismissRequest = { pendingPermanentDelete = null },
            confirmButton = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancels by clearing the pending note, which closes the dialog and leaves the
                    // note in the trash.
                    TextButton(
                        onClick = {
                            pendingPermanentDelete = null
                        }
                    ) {
                        CalderiaText("Annuler")
                    }
                    // Deletes the note captured by let before clearing the state, so the deletion
                    // targets exactly the note the dialog was opened for.
                    TextButton(
                        onClick = {
                            viewModel.permanentlyDelete(note)
                            pendingPermanentDelete = null
                        }
                    ) {
                        CalderiaText("Supprimer")
                    }
                }
            },
            title = { CalderiaText("Supprimer définitivement ?") },
            text = {
                CalderiaText(
                    "Cette note sera effacée pour toujours de la corbeille."
                )
            },
            containerColor = card
        )
    }
}
