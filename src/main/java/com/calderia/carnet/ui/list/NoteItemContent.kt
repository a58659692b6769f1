package com.calderia.carnet.ui.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calderia.carnet.data.Note
import com.calderia.carnet.ui.CalderiaStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Contenu d'un item de la liste : carte de note, ouverture, et mise à la corbeille
// avec snackbar « annuler » qui restaure la note.
class NoteItemContent(private val items: List<Note>, private val onOpenNote: (Long) -> Unit, private val viewModel: NoteListViewModel, private val coroutineScope: CoroutineScope, private val snackbarHostState: SnackbarHostState) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Une seule lecture `items[index]` par invocation, et la même Note partout.
        val note = items[index]
        // Keyed on the note, so the open action is rebuilt only when the note or callback changes.
        val onOpen = remember(onOpenNote, note) { OpenNoteAction(onOpenNote, note) }
        // The lambda captures this exact note, so a different note at the same index rebuilds it.
        val onDelete: () -> Unit = remember(viewModel, note, coroutineScope) {
            {
                viewModel.trashNote(note)
                coroutineScope.launch {
                    val result = snackbarHostState.showSnackbar(
                        message = CalderiaStrings.noteSupprimee,
                        actionLabel = CalderiaStrings.annuler,
                        duration = SnackbarDuration.Short,
                    )
                    // Only the undo action restores the note; a timeout or dismissal leaves it in
                    // the trash.
                    if (result == SnackbarResult.ActionPerformed) viewModel.undoTrash(note)
                }
            }
        }
        NoteCard(note, onOpen, onDelete)
    }
}
