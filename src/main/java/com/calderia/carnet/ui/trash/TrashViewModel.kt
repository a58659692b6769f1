/*
 * Exposes the repository's trashed notes to the UI as a StateFlow and forwards restore and
 * permanent-delete requests to the repository as coroutines in viewModelScope.
 */
package com.calderia.carnet.ui.trash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TrashViewModel(private val repo: NoteRepository) : ViewModel() {

    /**
     * Emits an empty list until the repository's first emission, and stops collecting five seconds
     * after the last subscriber leaves.
     */
    val trashedNotes: StateFlow<List<Note>> = repo.observeTrash()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun restore(note: Note) {
        viewModelScope.launch { repo.restoreNote(note.id) }
    }

    fun permanentlyDelete(note: Note) {
        viewModelScope.launch { repo.permanentlyDelete(note) }
    }

    /**
     * Ignores modelClass and always builds a TrashViewModel, hence the unchecked cast.
     */
    class Factory(private val repo: NoteRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TrashViewModel(repo) as T
    }
}
