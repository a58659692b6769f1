/*
 * Exposes the notes that match the current search query. setQuery replaces the query, and
 * flatMapLatest cancels the previous repo.search flow and collects the new one into a StateFlow
 * that starts empty. Pin, trash and restore each launch a repository call in viewModelScope and
 * return before it finishes, so the list changes only through what repo.search emits. Factory
 * builds the view model with a given repository.
 */
package com.calderia.carnet.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NoteListViewModel(private val repo: NoteRepository) : ViewModel() {

    private val _query = MutableStateFlow("")
    @OptIn(ExperimentalCoroutinesApi::class)
    val notes: StateFlow<List<Note>> = _query
        .flatMapLatest { repo.search(it) }
        // WhileSubscribed(5000) : stoppe la collecte 5 s après la disparition du dernier abonné.
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        // Purge des notes expirées de la corbeille à la création du ViewModel.
        viewModelScope.launch { repo.purgeExpiredTrash() }
    }

    fun setQuery(q: String) { _query.value = q }
    /**
     * Flips the pin state as read from this Note object, not as read from the repository.
     */
    fun togglePin(note: Note) { viewModelScope.launch { repo.setPinned(note.id, !note.isPinned) } }
    fun trashNote(note: Note) { viewModelScope.launch { repo.trashNote(note.id) } }
    fun undoTrash(note: Note) { viewModelScope.launch { repo.restoreNote(note.id) } }

    class Factory(private val repo: NoteRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NoteListViewModel(repo) as T
    }
}
