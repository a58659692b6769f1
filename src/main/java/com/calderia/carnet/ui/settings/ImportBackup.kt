/*
 * Reads a backup document as UTF-8 text and passes it to importFromJson. The count that call
 * returns is published with backupWasImport set true. Any failure publishes -1 instead.
 */
package com.calderia.carnet.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.calderia.carnet.data.NoteRepository

internal suspend fun importBackup(
    context: Context,
    uri: Uri,
    repository: NoteRepository,
    backupWasImport: MutableState<Boolean>,
    backupResult: MutableState<Int?>,
) {
    try {
        // A null stream becomes an exception, so it reaches the same -1 branch as read or parse
        // errors.
        val stream =
            context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("empty")

        // use closes the reader, and with it the stream, even when reading fails.
        val json =
            stream.bufferedReader(Charsets.UTF_8).use {
                it.readText()
            }

        val count = repository.importFromJson(json)

        backupWasImport.value = true
        backupResult.value = count
    } catch (e: Exception) {
        backupWasImport.value = true
        backupResult.value = -1
    }
}
