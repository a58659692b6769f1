/*
 * Renders the note list's top app bar: a title, a lock button that calls onOpenPrivacy, and an
 * overflow button that opens a dropdown of five options. Whether the dropdown is open lives in
 * menuExpanded, a MutableState owned by the caller, so this bar both reads and writes it, and
 * every option sets it back to false before doing anything else. The options either set the
 * caller's showAbout flag, call the settings or trash callbacks, or open the system keyboard
 * settings through the given Context. Nothing is remembered here, so the caller must keep both
 * state objects alive across recompositions.
 */
package com.calderia.carnet.ui.list

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Settings as SettingsIcon
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.card

// TopBarContent.kt — la barre du haut de la liste des notes.
// Un bouton de confidentialité, puis un menu déroulant d'options.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TopBarContent(
    onOpenPrivacy: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    context: Context,
    onOpenSettings: () -> Unit,
    onOpenTrash: () -> Unit,
    showAbout: MutableState<Boolean>,
) {
    // The actions slot lays out its children in order, so the lock button sits left of the
    // overflow button and its anchored menu.
    TopAppBar(
        title = { Text("Carnet") },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = bg),
        actions = {
            IconButton(onClick = onOpenPrivacy, content = { Icon(Icons.Filled.Lock, contentDescription = null) })
            Box(contentAlignment = Alignment.TopStart) {
                // Opening only flips the shared flag. Because menuExpanded is a MutableState read
                // during composition, the change triggers a recomposition that shows the menu.
                IconButton(onClick = { menuExpanded.value = true }, content = { Icon(Icons.Filled.MoreVert, contentDescription = null) })
                // The enclosing Box anchors the dropdown to the overflow button. Dismissal by
                // tapping outside or pressing back clears the same flag that every item clears on
                // click.
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = { menuExpanded.value = false },
                    containerColor = card,
                ) {
                    /* Option 1 — à propos. */

                    DropdownMenuItem(
                        text = { Text("À propos") },
                        onClick = {
                            menuExpanded.value = false
                            showAbout.value = true
                        },
                        trailingIcon = { Icon(Icons.Filled.Info, contentDescription = null) },
                    )
                    /* Option 2 — ferme simplement le menu. */

                    DropdownMenuItem(
                        text = { Text("Fermer") },
                        onClick = { menuExpanded.value = false },
                        trailingIcon = { Icon(Icons.Filled.Close, contentDescription = null) },
                    )
                    /* Option 3 — réglages système des claviers, sinon le sélecteur de clavier. */

                    DropdownMenuItem(
                        text = { Text("Clavier") },
                        onClick = {
                            menuExpanded.value = false
                            try {
                                // If no activity can handle the input method settings intent,
                                // startActivity throws ActivityNotFoundException. The catch below
                                // takes that exception and any other thrown while launching.
                                context.startActivity(
                                    Intent(Settings.ACTION_INPUT_METHOD_SETTINGS),
                                )
                            } catch (_: Exception) {
                                // This fallback shows the system keyboard picker instead. If
                                // getSystemService returns null, the ?. call skips it, so the
                                // click only closes the menu.
                                context.getSystemService(InputMethodManager::class.java)?.showInputMethodPicker()
                            }
                        },
                        trailingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
                    )
                    /* Option 4 — paramètres de l'application. */

                    DropdownMenuItem(
                        text = { Text("Paramètres") },
                        onClick = {
                            menuExpanded.value = false
                            onOpenSettings()
                        },
                        trailingIcon = { Icon(Icons.Filled.SettingsIcon, contentDescription = null) },
                    )
                    /* Option 5 — corbeille. */

                    DropdownMenuItem(
                        text = { Text("Corbeille") },
                        onClick = {
                            menuExpanded.value = false
                            onOpenTrash()
                        },
                        trailingIcon = { Icon(Icons.Filled.Delete, contentDescription = null) },
                    )
                }
            }
        },
    )
}
