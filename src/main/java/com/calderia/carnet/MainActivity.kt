/*
 * Starts the app with themed Compose content and builds a navigation graph whose start is the note
 * list, which leads to the editor, settings, trash and privacy screens. Every destination shares
 * one remembered NoteRepository. A text scale held in Compose state is provided to all screens and
 * re-read from settings when the settings screen closes.
 */
package com.calderia.carnet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.calderia.carnet.data.NoteDatabase
import com.calderia.carnet.data.NoteRepository
import com.calderia.carnet.ui.editor.NoteEditorScreen
import com.calderia.carnet.ui.editor.NoteEditorViewModel
import com.calderia.carnet.ui.list.NoteListScreen
import com.calderia.carnet.ui.list.NoteListViewModel
import com.calderia.carnet.ui.privacy.PrivacyScreen
import com.calderia.carnet.ui.settings.LocalCalderiaTextScale
import com.calderia.carnet.ui.settings.SettingsScreen
import com.calderia.carnet.ui.settings.TextScaleSettings
import com.calderia.carnet.ui.theme.CalderiaCarnetTheme
import com.calderia.carnet.ui.trash.TrashScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CalderiaCarnetTheme { CalderiaCarnetNav() } }
    }
}

@Composable
fun CalderiaCarnetNav() {
    val context = LocalContext.current
    // remember keeps one repository across recompositions, so every view model factory and screen
    // below gets the same instance.
    val repo = remember { NoteRepository(NoteDatabase.get(context).noteDao()) }
    val nav = rememberNavController()
    // The scale is read once at first composition; holding it in state means a later assignment
    // recomposes everything under the provider.
    var textScale by remember { mutableStateOf(TextScaleSettings.get(context)) }

    // Providing the scale above NavHost gives every destination the same value.
    CompositionLocalProvider(LocalCalderiaTextScale provides textScale) {
        NavHost(nav, "list") {
            composable("list") {
                // The view model is scoped to this back stack entry, so the factory only runs when
                // the entry has none yet.
                val vm: NoteListViewModel = viewModel(factory = NoteListViewModel.Factory(repo))
                // In order, the callbacks open an existing note by id, start a new note through id
                // 0, and open settings, trash and privacy.
                NoteListScreen(
                    vm,
                    { id -> nav.navigate("editor/$id") },
                    { nav.navigate("editor/0") },
                    { nav.navigate("reglages") },
                    { nav.navigate("corbeille") },
                    { nav.navigate("confidentialite") },
                )
            }
            composable(
                "editor/{noteId}",
                arguments = listOf(navArgument("noteId") { type = NavType.LongType }),
            ) { entry ->
                // An id of 0 opens the editor on a new note.
                val noteId = entry.arguments?.getLong("noteId") ?: 0L
                // The id is turned into the factory's nullable argument: "editor/0" gives null,
                // while "editor/12" gives 12.
                val vm: NoteEditorViewModel = viewModel(
                    factory = NoteEditorViewModel.Factory(repo, if (noteId == 0L) null else noteId)
                )
                NoteEditorScreen(vm, { nav.popBackStack() }, { nav.popBackStack() })
            }
            composable("reglages") {
                // The scale is re-read before popping, so the screen returned to is drawn with the
                // new value.
                SettingsScreen(repo) {
                    // Reload the text scale the settings screen may have changed.
                    textScale = TextScaleSettings.get(context)
                    nav.popBackStack()
                }
            }
            composable("corbeille") {
                TrashScreen(repo) { nav.popBackStack() }
            }
            composable("confidentialite") {
                PrivacyScreen { nav.popBackStack() }
            }
        }
    }
}
