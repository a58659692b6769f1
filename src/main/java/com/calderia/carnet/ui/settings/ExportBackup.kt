/*
 * Writes the repository's JSON export to the chosen document and reports through the shared
 * states: backupWasImport becomes false, and backupResult gets the note count or -1 if any step
 * throws.
 */
package com.calderia.carnet.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.calderia.carnet.data.NoteRepository
import org.json.JSONObject

internal suspend fun exportBackup(
    repository: NoteRepository,
    context: Context,
    uri: Uri,
    backupWasImport: MutableState<Boolean>,
    backupResult: MutableState<Int?>,
) {
    try {
        val json = repository.exportToJson()

        context.contentResolver.openOutputStream(uri)?.use { out ->
            out.write(json.toByteArray(Charsets.UTF_8))
        }

        // The count is parsed back from the exported text, so JSON without a "notes" array throws
        // here and reports -1.
        val count = JSONObject(json).getJSONArray("notes").length()

        backupWasImport.value = false
        backupResult.value = count
    } catch (e: Exception) {
        backupWasImport.value = false
        backupResult.value = -1
    }
}
