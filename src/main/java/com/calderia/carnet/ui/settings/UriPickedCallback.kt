/*
 * Packs the shared backup dependencies into a (Uri?) -> Unit function. Each call forwards the
 * captured values and the picked uri, possibly null, to onUriPicked.
 */
package com.calderia.carnet.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.calderia.carnet.data.NoteRepository
import kotlinx.coroutines.CoroutineScope

class UriPickedCallback(
    private val scope: CoroutineScope,
    private val repository: NoteRepository,
    private val context: Context,
    private val backupWasImport: MutableState<Boolean>,
    private val backupResult: MutableState<Int?>,
) : (Uri?) -> Unit {

    override fun invoke(uri: Uri?) {
        onUriPicked(scope, repository, context, backupWasImport, backupResult, uri)
    }
}
