/*
 * Holds the note being edited as a StateFlow of EditorState that the UI observes, loading it from
 * the repository when a nonzero id is given. Edit methods copy the state and clear saved. save
 * checks the title at once, then writes in viewModelScope and marks saved only if nothing changed
 * during the write. delete trashes a stored note by id, and Factory passes the repository and id
 * to the constructor.
 */
package com.calderia.carnet.ui.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calderia.carnet.data.Note
import com.calderia.carnet.data.NoteRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NoteEditorViewModel(
    private val repo: NoteRepository,
    private val noteId: Long?,
) : ViewModel() {

    /**
     * A null id and an id of 0 both mean a new note.
     */
    private val _state = MutableStateFlow(EditorState(isNew = noteId == null || noteId == 0L))
    val state: StateFlow<EditorState> = _state.asStateFlow()

    init {
        if (noteId != null && noteId != 0L) {
            viewModelScope.launch {
                repo.get(noteId)?.let { n ->
                    _state.value = EditorState(
                        id = n.id, title = n.title, body = n.body,
                        isPinned = n.isPinned, isNew = false,
                    )
                }
            }
        }
    }

    // Every edit marks the note as not yet saved.
    fun onTitleChange(v: String) = _state.update { it.copy(title = v, saved = false) }
    fun onBodyChange(v: String) = _state.update { it.copy(body = v, saved = false) }
    fun togglePin() {
        _state.value = _state.value.copy(isPinned = !_state.value.isPinned, saved = false)
    }

    fun save(): Boolean {
        val s = _state.value
        // Returns false without writing for a blank or whitespace title; true only means the write
        // was started.
        if (s.title.isBlank()) return false
        viewModelScope.launch {
            val id = repo.save(
                Note(id = s.id, title = s.title.trim(), body = s.body, isPinned = s.isPinned)
            )
            // update keeps title and body edits made while the write ran; those leave it unsaved.
            _state.update {
                // Example: the user saves "A", then types "AB" before the write returns; the
                // returned id is kept, but saved stays false.
                val written = it.title == s.title && it.body == s.body && it.isPinned == s.isPinned
                it.copy(id = id, isNew = false, saved = written)
            }
        }
        return true
    }

    fun delete() {
        val id = _state.value.id
        // Id 0 means the note was never stored, so there is nothing to trash.
        if (id == 0L) return
        viewModelScope.launch { repo.trashNote(id) }
    }

    class Factory(
        private val repo: NoteRepository,
        private val noteId: Long?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NoteEditorViewModel(repo, noteId) as T
    }
}
