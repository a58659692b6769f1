/*
 * The settings screen sets the note text scale and runs backup export and import. The scale is
 * changed in steps and clamped before it is saved through TextScaleSettings. Export and import go
 * through system document pickers: a picked URI starts a coroutine that writes backupWasImport and
 * backupResult. Those two states choose the status line shown under the buttons.
 */
package com.calderia.carnet.ui.settings

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.data.NoteRepository
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.textMuted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(repository: NoteRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    // The screen starts from the saved scale and keeps a local copy, so the label updates without
    // reading the preferences again.
    val scale = remember { mutableStateOf(TextScaleSettings.get(context)) }
    val backupWasImport = remember { mutableStateOf(false) }
    // Null hides the status line. -1 marks a failure, and any other value is a note count.
    val backupResult = remember { mutableStateOf<Int?>(null) }
    val scope = rememberCoroutineScope()
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"),
        UriPickedCallback(scope, repository, context, backupWasImport, backupResult),
    )
    // A cancelled picker returns null, and nothing happens then.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch { importBackup(context, uri, repository, backupWasImport, backupResult) }
        }
    }

    // Every change is clamped and then saved at once. For example, if the scale is already
    // MAX_SCALE, tapping plus adds 0.125 and coerceIn brings it back to MAX_SCALE, so the saved
    // value stays unchanged.
    fun setScale(value: Float) {
        val clamped = value.coerceIn(TextScaleSettings.MIN_SCALE, TextScaleSettings.MAX_SCALE)
        scale.value = clamped
        TextScaleSettings.set(context, clamped)
    }

    // System back calls the same onBack as the toolbar arrow, which reloads the text scale.
    BackHandler { onBack() }

    Scaffold(
        containerColor = bg,
        topBar = {
            TopAppBar(
                title = settingsTitle,
                navigationIcon = { SettingsBackIconContent(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg),
            )
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(inner)
                .padding(20.dp),
            horizontalAlignment = Alignment.End,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(
                    onClick = { setScale(scale.value - 0.125f) },
                    modifier = Modifier.testTag("scale_minus"),
                    content = scaleMinusIcon,
                )
                // Tapping the label between the minus and plus buttons resets the scale to
                // DEFAULT_SCALE.
                TextButton(onClick = { setScale(TextScaleSettings.DEFAULT_SCALE) }) {
                    ScaleLabelContent(scale)(this)
                }
                IconButton(
                    onClick = { setScale(scale.value + 0.125f) },
                    modifier = Modifier.testTag("scale_plus"),
                    content = scalePlusIcon,
                )
            }
            Spacer(Modifier.height(24.dp))
            // The system dialog offers this file name. The chosen URI reaches onUriPicked.
            OutlinedButton(onClick = { exportLauncher.launch("calderia_carnet_backup.json") }, content = exportButtonContent)
            Spacer(Modifier.height(12.dp))
            OutlinedButton(onClick = { importLauncher.launch(arrayOf("application/json", "*/*")) }, content = importButtonContent)
            backupResult.value?.let { count ->
                Spacer(Modifier.height(16.dp))
                Text(
                    text = when {
                        // The failure branches come first. Otherwise a failed import would read
                        // "Importées : -1 notes".
                        count == -1 && backupWasImport.value -> "Échec de l'import"
                        count == -1 -> "Échec de l'export"
                        backupWasImport.value -> "Importées : $count notes"
                        else -> "Exportées : $count notes"
                    },
                    color = textMuted,
                    fontSize = 16.sp,
                )
            }
        }
    }
}

/**
 * Handles the export picker's result. The export runs in the screen's coroutine scope, so it stops
 * if the screen leaves the composition.
 */
internal fun onUriPicked(
    scope: CoroutineScope,
    repository: NoteRepository,
    context: Context,
    backupWasImport: MutableState<Boolean>,
    backupResult: MutableState<Int?>,
    uri: Uri?,
) {
    // CreateDocument returns null when the user cancels, and no export runs then.
    if (uri == null) return
    scope.launch { exportBackup(repository, context, uri, backupWasImport, backupResult) }
}
