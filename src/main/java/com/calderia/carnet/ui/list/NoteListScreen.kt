/*
 * Shows the notes list: a search field, one card per note from the view model (or an empty state
 * when there are none), a button for new notes, and an about dialog. The notes flow in from
 * viewModel.notes, and the search text flows back out through setQuery. Two states are shared by
 * NoteListScreen and the top bar: menuOpen and aboutState. aboutState is the same state that shows
 * the about dialog at the end of NoteListScreen. NoteCard draws one note, and the small private
 * composables supply the empty state, the snackbar style, the icons and the dialog texts.
 */
package com.calderia.carnet.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.data.Note
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaRtlTransformation
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.components.KeepCursorOutsideRtlWrappers
import com.calderia.carnet.ui.settings.LocalCalderiaTextScale
import com.calderia.carnet.ui.theme.accent
import com.calderia.carnet.ui.theme.accentDark
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.border
import com.calderia.carnet.ui.theme.card
import com.calderia.carnet.ui.theme.textMuted
import com.calderia.carnet.ui.theme.textPrimary
import com.calderia.carnet.ui.theme.calderiaFont
import com.calderia.carnet.util.DateCalderia

/**
 * Liste des notes : recherche + cartes + FAB, menu ⋮ (confidentialité / à propos).
 */
@Composable
fun NoteListScreen(
    viewModel: NoteListViewModel,
    onOpenNote: (Long) -> Unit,
    onNewNote: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenTrash: () -> Unit,
    onOpenPrivacy: () -> Unit,
) {
    // collectAsState recomposes the screen on every emission of viewModel.notes, and the branch
    // between the empty state and the list is decided from the latest value.
    val notes by viewModel.notes.collectAsState()
    // remember keeps the typed query across recompositions. Without it, each recomposition would
    // create a fresh TextFieldState and wipe the field.
    val queryState = remember { TextFieldState() }

    // État d'affichage du menu ⋮ et de la boîte « À propos ».
    val menuOpen = remember { mutableStateOf(false) }
    val aboutState = remember { mutableStateOf(false) }
    // aboutOpen is a delegated view of aboutState, so a write through either name changes the same
    // value. The top bar receives aboutState and can open the dialog, and the dialog closes it by
    // writing aboutOpen = false.
    var aboutOpen by aboutState
    val searchFocusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    // This snackbar host state and the scope below are handed to every list item through
    // NoteItemContent. The scope is tied to this composition, so its coroutines are cancelled when
    // the screen leaves.
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Receives the same TextFieldState that the search field edits.
    KeepCursorOutsideRtlWrappers(queryState)
    // The Unit key starts this collector once for the screen's lifetime rather than on each
    // recomposition. snapshotFlow emits the current text first and then each change, skipping
    // equal consecutive values, so an edit that leaves the text unchanged does not call setQuery
    // again.
    LaunchedEffect(Unit) {
        snapshotFlow { queryState.text.toString() }
            .collect { viewModel.setQuery(it) }
    }

    // The FAB and the empty-state hint both call onNewNote. Only the FAB is present whether or not
    // the list is empty.
    Scaffold(
        containerColor = bg,
        snackbarHost = {
            SnackbarHost(snackbar) { data -> NoteSnackbarContent(data) }
        },
        topBar = {
            TopBarContent(onOpenPrivacy, menuOpen, context, onOpenSettings, onOpenTrash, aboutState)
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onNewNote,
                shape = RoundedCornerShape(16.dp),
                containerColor = accent,
                contentColor = accentDark,
            ) { NoteListFabIcon() }
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(horizontal = 14.dp),
        ) {
            // Zone de saisie + loupe.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(card)
                    .border(1.dp, border, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Search, null, Modifier.size(20.dp), tint = textMuted)
                Spacer(Modifier.width(8.dp))
                // inputTransformation is applied to each edit before it is committed to
                // queryState, so the text that reaches setQuery is the transformed text. The style
                // fixes right-to-left direction and right alignment, and the field is limited to a
                // single line.
                BasicTextField(
                    state = queryState,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(searchFocusRequester),
                    readOnly = false,
                    inputTransformation = CalderiaRtlTransformation,
                    textStyle = TextStyle(
                        color = textPrimary,
                        fontSize = 27.sp,
                        fontWeight = FontWeight.Normal,
                        textDirection = TextDirection.Rtl,
                        textAlign = TextAlign.Right,
                        fontFamily = calderiaFont,
                    ),
                    lineLimits = TextFieldLineLimits.SingleLine,
                    decorator = QueryDecorator(queryState),
                )
            }
            Spacer(Modifier.height(12.dp))

            // The empty state appears whenever the collected list is empty. This holds whatever
            // the current query is, since the check looks only at notes.
            if (notes.isEmpty()) {
                EmptyState(onNewNote = onNewNote)
            } else {
                // The 88dp bottom padding lets the last card scroll clear of the floating button
                // instead of ending under it.
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(11.dp),
                ) {
                    // Keying by note id keeps each item's remembered state attached to its note
                    // when notes move or are removed. LazyColumn rejects duplicate keys, so two
                    // notes with the same id would fail at runtime. NoteItemContent returns a
                    // function that is invoked here with the item scope and index.
                    items(notes.size, key = { notes[it].id }) { index ->
                        NoteItemContent(notes, onOpenNote, viewModel, scope, snackbar)(this, index)
                    }
                }
            }
        }
    }

    // Boîte « À propos ».
    if (aboutOpen) {
        // Shown only while aboutOpen is true. Both a dismiss outside the dialog and the close
        // button set it back to false.
        AlertDialog(
            onDismissRequest = { aboutOpen = false },
            title = { AboutDialogTitle() },
            text = { AboutDialogText() },
            confirmButton = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(onClick = { aboutOpen = false }) {
                        AboutDialogConfirmLabel()
                    }
                }
            },
            containerColor = card,
        )
    }
}

/**
 * Draws one note as a clickable card. The pin and the delete button are placed on top of the text
 * column inside a Box, at the top-start and bottom-start corners. The delete IconButton consumes
 * its own click, so tapping it calls onDelete without also triggering onOpen.
 */
@Composable
internal fun NoteCard(note: Note, onOpen: () -> Unit, onDelete: () -> Unit) {
    // Scale factor for the title and preview only, e.g. a scale of 1.2 gives a 39.6sp title and a
    // 32.4sp preview. The date and the pinned label keep fixed sizes.
    val scale = LocalCalderiaTextScale.current
    // Le titre et l'aperçu suivent le facteur de taille du texte.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(card)
            .border(1.dp, border, RoundedCornerShape(14.dp))
            .clickable(onClick = onOpen)
            .padding(14.dp),
    ) {
        // Punaise si la note est épinglée.
        if (note.isPinned) {
            Icon(Icons.Outlined.PushPin, null, Modifier.align(Alignment.TopStart).size(16.dp), tint = accent)
        }
        // Bouton d'action en bas à gauche.
        IconButton(
            onClick = onDelete,
            modifier = Modifier.align(Alignment.BottomStart).size(32.dp),
        ) { NoteCardActionIcon() }

        // The column aligns its content to the end edge, so the title row, preview and date row
        // sit against the side opposite the pin and delete button.
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
            Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                // A title that is empty or only whitespace is replaced by CalderiaStrings.note, so
                // no card shows a blank heading. It is cut to one line.
                CalderiaText(
                    note.title.ifBlank { CalderiaStrings.note },
                    fontSize = (33f * scale).sp,
                    maxLines = 1,
                )
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Outlined.Description, null, Modifier.size(16.dp), tint = textMuted)
            }
            // The preview and its 4dp gap are skipped entirely for a blank body, which makes such
            // cards shorter. Otherwise the body shows at most two lines.
            if (note.body.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                CalderiaText(
                    note.body,
                    fontSize = (27f * scale).sp,
                    color = textMuted,
                    maxLines = 2,
                )
            }
            Spacer(Modifier.height(6.dp))
            // Mention « épinglée », date et horloge au bord droit.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                if (note.isPinned) {
                    CalderiaText(CalderiaStrings.epinglee, color = accent, fontSize = 21.sp)
                    Spacer(Modifier.width(10.dp))
                }
                // The label is built from updatedAt, so it reflects the last change to the note
                // rather than its creation.
                CalderiaText(DateCalderia.noteCardLabel(note.updatedAt), color = textMuted, fontSize = 23.sp)
                Spacer(Modifier.width(4.dp))
                Icon(Icons.Outlined.Schedule, null, Modifier.size(14.dp), tint = textMuted)
            }
        }
    }
}

/**
 * Filling the remaining height and using Arrangement.Center places the block in the middle of the
 * space below the search field. Only the second text is clickable, and it starts a new note like
 * the FAB does.
 */
@Composable
private fun EmptyState(onNewNote: () -> Unit) {
    // Contenu centré : icône, puis les explications sous l'icône.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(text = "📝", fontSize = 48.sp)
        Spacer(Modifier.height(16.dp))
        CalderiaText(
            text = CalderiaStrings.aucuneNote,
            fontSize = 33.sp,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        CalderiaText(
            text = CalderiaStrings.appuie,
            fontSize = 27.sp,
            color = textMuted,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onNewNote),
        )
        Spacer(Modifier.height(12.dp))
        // This line is forced onto a single unwrapped line, and anything wider than the screen
        // ends with an ellipsis instead of wrapping.
        CalderiaText(
            text = CalderiaStrings.toutReste,
            fontSize = 26.sp,
            color = textMuted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun NoteSnackbarContent(data: SnackbarData) {
    // « Annuler » en accent sur la carte, comme le reste de l'écran.
    Snackbar(data, containerColor = card, contentColor = textPrimary, actionColor = accent)
}

@Composable
private fun NoteListFabIcon() {
    // The content description is a fixed string, unlike the delete icon, which takes its
    // description from CalderiaStrings.
    Icon(Icons.Filled.Add, contentDescription = "Nouvelle note")
}

@Composable
private fun NoteCardActionIcon() {
    // CalderiaStrings.supprimer serves as the accessibility label of the card's delete button.
    Icon(Icons.Outlined.Delete, CalderiaStrings.supprimer, Modifier.size(18.dp), tint = textMuted)
}

@Composable
private fun AboutDialogTitle() {
    Text("CALDERIA Carnet", color = textPrimary)
}

@Composable
private fun AboutDialogText() {
    val context = LocalContext.current
    // remember reads the package info once while the dialog text stays composed, not on every
    // recomposition. A null versionName falls back to an empty string, so the line still renders.
    val versionName = remember {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
    Text("CALDERIA Carnet — Version $versionName", color = textMuted)
}

@Composable
private fun AboutDialogConfirmLabel() {
    // Uses the accent colour, matching the snackbar action colour set in NoteSnackbarContent.
    Text("Fermer", color = accent)
}
