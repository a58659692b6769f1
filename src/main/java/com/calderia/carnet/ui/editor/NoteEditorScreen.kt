/*
 * Renders the editor for one note and keeps two live text buffers in step with
 * NoteEditorViewModel. Each TextFieldState is created once; snapshotFlow collectors push every
 * distinct text to the view model. The view model's state then drives the top-bar title, the pin
 * glyph and the note that is shared. An existing note that finishes loading after the screen opens
 * is copied into the buffers a single time. Saving happens only from the check button, and a
 * failed save raises a title error flag. Deleting needs confirmation in a dialog, which calls
 * delete() and then onDeleted.
 */
package com.calderia.carnet.ui.editor

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.data.Note
import com.calderia.carnet.share.NoteImageExporter
import com.calderia.carnet.ui.CalderiaStrings
import com.calderia.carnet.ui.components.CalderiaRtlTransformation
import com.calderia.carnet.ui.components.CalderiaText
import com.calderia.carnet.ui.components.KeepCursorOutsideRtlWrappers
import com.calderia.carnet.ui.settings.LocalCalderiaTextScale
import com.calderia.carnet.ui.theme.accent
import com.calderia.carnet.ui.theme.calderiaFont
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.border
import com.calderia.carnet.ui.theme.card
import com.calderia.carnet.ui.theme.textMuted
import com.calderia.carnet.ui.theme.textPrimary

/**
 * RTL-first editor.
 *
 * Field order = reading order = visual order:
 *   top row    → title label + 🏷
 *   field 1    → single-line title
 *   ────────
 *   second row → body label + ✏️
 *   field 2    → body, fills the remaining space
 *
 * Bottom bar: pin · share · delete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoteEditorScreen(
    viewModel: NoteEditorViewModel,
    onBack: () -> Unit,
    onDeleted: () -> Unit,
) {
    // Each state the view model emits recomposes the screen. Because the collectors below push
    // every edit, ui.title follows typing, so the top bar mirrors the title field live.
    val ui by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Set by the delete button and read at the end of the function to show the confirmation
    // dialog. Both dialog buttons and a dismiss clear it.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Becomes true only when save() returns false. Only the title collector clears it, and only
    // once the text is non-blank.
    var titleError by remember { mutableStateOf(false) }

    // Attached to the title field and requested by the focus effect below, which runs only for a
    // new note.
    val titleFocus = remember { FocusRequester() }
    val bodyFocus = remember { FocusRequester() }

    // TextFieldState holds the live buffer, initialised from the VM's current state.
    val titleState = remember { TextFieldState(viewModel.state.value.title) }
    // remember has no keys, so a later change in the view model's state never rebuilds these
    // buffers. Only the seeding effect below can replace their text.
    val bodyState = remember { TextFieldState(viewModel.state.value.body) }

    // Seed the fields once when an existing note finishes loading; after that
    // the TextFieldState owns the text and is never overwritten.
    var didSeed by remember { mutableStateOf(ui.isNew || ui.id != 0L) }
    // The effect restarts whenever id or isNew changes. didSeed starts true for a new note, or if
    // a non-zero id is already present at first composition. Example: the screen opens with id 0
    // and isNew false, so didSeed is false. When the view model later reports id 42, the effect
    // reruns and copies the text once. Any later id change is then ignored.
    LaunchedEffect(ui.id, ui.isNew) {
        // All three checks are needed. Without !didSeed, a later change of id would overwrite what
        // the user typed. Without id != 0L, empty placeholder text would be copied before loading
        // finishes.
        if (!didSeed && ui.id != 0L && !ui.isNew) {
            // This edit is seen by the title collector, which sends the same title straight back
            // to the view model through onTitleChange.
            titleState.setTextAndPlaceCursorAtEnd(ui.title)
            bodyState.setTextAndPlaceCursorAtEnd(ui.body)
            didSeed = true
        }
    }

    // Push TextFieldState → ViewModel.
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current value as soon as collection starts. After that it emits
        // only when the read text differs from the last emission, so the view model gets the
        // initial title and then each distinct edit.
        snapshotFlow { titleState.text.toString() }
            .collect {
                // The view model receives the full title string, not a delta. Its state is how the
                // top bar and share action see the text.
                viewModel.onTitleChange(it)
                // A blank edit, such as only spaces, leaves the error showing. The flag is cleared
                // as soon as any non-blank character is present.
                if (it.isNotBlank()) titleError = false
            }
    }
    LaunchedEffect(Unit) {
        // Same pipeline as the title, without error handling: an empty body is passed on like any
        // other text.
        snapshotFlow { bodyState.text.toString() }
            .collect { viewModel.onBodyChange(it) }
    }
    // Keep the caret out of the RTL wrappers that CalderiaRtlTransformation inserts.
    KeepCursorOutsideRtlWrappers(titleState)
    // Both fields use CalderiaRtlTransformation as their inputTransformation, so both buffers get
    // the same caret handling.
    KeepCursorOutsideRtlWrappers(bodyState)

    // For a brand-new note, immediately give the title focus.
    // For existing notes, leave the IME closed.
    LaunchedEffect(Unit) { if (ui.isNew) titleFocus.requestFocus() }

    // Both the system back gesture and the arrow button go to onBack. Neither one calls save() in
    // this screen.
    BackHandler { onBack() }

    // imePadding sits on the Scaffold itself, so the top bar, the content and the bottom action
    // row all move up together when the keyboard opens.
    Scaffold(
        // imePadding() keeps the content above the keyboard.
        modifier = Modifier.imePadding(),
        topBar = {
            TopAppBar(
                title = {
                    CalderiaText(
                        text = ui.title,
                        color = textPrimary,
                        fontSize = 20.sp,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Calls onBack directly, which is the same path as BackHandler.
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = CalderiaStrings.retour,
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        if (!viewModel.save()) titleError = true
                    }) {
                        // save() is called from this button alone in this screen. A false result
                        // sets titleError, which shows the red label under the title field.
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = CalderiaStrings.enregistrer,
                            tint = accent,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg),
            )
        },
        bottomBar = {
            Column(modifier = Modifier.fillMaxWidth().background(bg)) {
                // Pin, share and delete are spread evenly across the card-coloured strip, in that
                // order.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(card)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Pin
                    IconButton(onClick = { viewModel.togglePin() }) {
                        // The pin glyph is turned by 90°. It is filled with the accent tint
                        // when pinned and outlined otherwise.
                        Icon(
                            imageVector = if (ui.isPinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                            contentDescription = CalderiaStrings.epingler,
                            tint = if (ui.isPinned) accent else textPrimary,
                            modifier = Modifier
                                .size(26.dp)
                                .rotate(90f),
                        )
                    }
                    // Share
                    IconButton(onClick = {
                        val note = Note(
                            id = ui.id,
                            title = ui.title.ifBlank { "-" },
                            body = ui.body,
                            isPinned = ui.isPinned,
                        )
                        NoteImageExporter.shareAsJpg(context, note)
                    }) {
                        // The shared Note is built from the view model's state, not from the text
                        // buffers. A blank title is replaced by "-", so a title of "  " is
                        // exported as "-", while the body is passed unchanged.
                        Icon(
                            imageVector = Icons.Outlined.Share,
                            contentDescription = CalderiaStrings.partager,
                            tint = textPrimary,
                        )
                    }
                    // Delete (asks for confirmation first)
                    IconButton(onClick = { showDeleteDialog = true }) {
                        // This only opens the confirmation dialog. The deletion itself happens in
                        // the dialog's confirm button.
                        Icon(
                            imageVector = Icons.Outlined.Delete,
                            contentDescription = CalderiaStrings.supprimer,
                            tint = textPrimary,
                        )
                    }
                }
            }
        },
        containerColor = bg,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // ── Title label ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Arrangement.End places the label and its icon at the end of the row.
                CalderiaText(
                    text = CalderiaStrings.titre,
                    color = textMuted,
                    fontSize = 23.sp,
                )
                // A 4 dp gap separates the label from the icon.
                Spacer(Modifier.width(4.dp))
                // The emoji is plain Text, so it is not scaled by LocalCalderiaTextScale.
                Text("🏷", fontSize = 13.sp)   // 🏷 ambient icon next to label
            }

            // ── Title field ──
            BasicTextField(
                state = titleState,
                modifier = Modifier
                    .focusRequester(titleFocus)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp),
                inputTransformation = CalderiaRtlTransformation,
                textStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 33.sp * LocalCalderiaTextScale.current,
                    fontWeight = FontWeight.Normal,
                    fontFamily = calderiaFont,
                    textAlign = TextAlign.Right,
                    textDirection = TextDirection.Rtl,
                ),
                lineLimits = TextFieldLineLimits.SingleLine,
                cursorBrush = SolidColor(accent),
                decorator = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder appears only while the buffer is empty and is drawn in
                        // the same Box as the field. Its size is 18 × scale × 1.4. At scale 1.0
                        // that gives 25.2 sp, against 33 sp for typed text.
                        if (titleState.text.isEmpty()) {
                            val scale = LocalCalderiaTextScale.current
                            Text(
                                CalderiaStrings.titre,
                                color = textMuted,
                                fontSize = (18 * scale * 1.4f).sp,
                                fontFamily = calderiaFont,
                            )
                        }
                        // Called after the placeholder so the editable text and caret draw on top
                        // of it. BasicTextField shows no text unless this is called.
                        innerTextField()
                    }
                },
            )

            // The error reuses the title label string in the theme's error colour and stays until
            // titleError is cleared.
            if (titleError) {
                CalderiaText(
                    text = CalderiaStrings.titre,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 21.sp,
                )
            }

            // Separates the title block from the body block.
            HorizontalDivider(color = border)

            // ── Body label ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // The label is the same string as the body placeholder, with an ellipsis added.
                CalderiaText(
                    text = "${CalderiaStrings.ecrisIci}…",
                    color = textMuted,
                    fontSize = 23.sp,
                )
                Spacer(Modifier.width(4.dp))
                Text("✏️", fontSize = 13.sp)   // ✏️
            }

            // ── Body field ──
            BasicTextField(
                state = bodyState,
                modifier = Modifier
                    .focusRequester(bodyFocus)
                    .fillMaxSize()
                    .padding(16.dp),
                textStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 36.sp * LocalCalderiaTextScale.current,
                    fontWeight = FontWeight.Normal,
                    fontFamily = calderiaFont,
                    textAlign = TextAlign.Right,
                    textDirection = TextDirection.Rtl,
                    lineHeight = 52.sp,
                ),
                cursorBrush = SolidColor(accent),
                // RTL-aware input handling; see CalderiaRtlTransformation.
                inputTransformation = CalderiaRtlTransformation,
                decorator = { innerTextField ->
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Same placeholder rule as the title field. At scale 1.5 the hint is 37.8
                        // sp, while typed body text is 54 sp with a fixed 52 sp line height.
                        if (bodyState.text.isEmpty()) {
                            val scale = LocalCalderiaTextScale.current
                            Text(
                                "${CalderiaStrings.ecrisIci}…",
                                color = textMuted,
                                fontSize = (18 * scale * 1.4f).sp,
                                fontFamily = calderiaFont,
                            )
                        }
                        // Drawn last so the body text and caret sit above the placeholder.
                        innerTextField()
                    }
                },
            )
        }
    }

    // Tapping outside the dialog or pressing back while it is open only clears the flag. The note
    // is not touched.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text(CalderiaStrings.supprimerTitre) },
            text = { Text(CalderiaStrings.supprimerMessage) },
            confirmButton = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // Cancel closes the dialog and does nothing else.
                    TextButton(onClick = { showDeleteDialog = false }) {
                        Text(CalderiaStrings.annuler)
                    }
                    // The flag is cleared before delete() runs, and onDeleted is called only after
                    // delete() returns, so navigation happens after the delete request has been
                    // made.
                    TextButton(onClick = {
                        showDeleteDialog = false
                        viewModel.delete(); onDeleted()
                    }) {
                        // The confirm label comes from CalderiaStrings, like every other visible
                        // string here except the two emoji.
                        Text(CalderiaStrings.confirmeSuppr)
                    }
                }
            },
            containerColor = card,
        )
    }
}
