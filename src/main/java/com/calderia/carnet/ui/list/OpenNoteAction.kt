package com.calderia.carnet.ui.list

import com.calderia.carnet.data.Note

// OpenNoteAction.kt — rappel d'ouverture de note : ouvre la note par son id.
internal class OpenNoteAction(
    private val onOpenNote: (Long) -> Unit,
    private val note: Note,
) : () -> Unit {
    /**
     * The id is read from the note captured at construction.
     */
    override operator fun invoke() { onOpenNote(note.id) }
}
