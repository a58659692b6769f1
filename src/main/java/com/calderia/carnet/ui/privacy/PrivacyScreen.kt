/*
 * Renders a static, scrollable privacy and licence information page in Compose. The composable
 * reads the installed app's version name once through the package manager, then lays out a
 * Scaffold with a back-arrow top bar and a column of fixed French paragraphs separated by spacers.
 * The caller supplies onBack, which the top bar's arrow invokes; the screen holds no other state
 * and takes no other callbacks.
 */
package com.calderia.carnet.ui.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderia.carnet.ui.theme.accent
import com.calderia.carnet.ui.theme.bg
import com.calderia.carnet.ui.theme.textMuted
import com.calderia.carnet.ui.theme.textPrimary
import com.calderia.carnet.ui.theme.textSecondary

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults are marked experimental in
 * Material3; without it the call sites produce opt-in warnings or errors.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrivacyScreen(onBack: () -> Unit) {
    // The context is used only to look up this app's own package info for the version line.
    val context = LocalContext.current
    // Empty when the package info can't be read
    val versionName = remember {
        // Wrapping the lookup in remember runs it once for this composition rather than on every
        // recomposition. Any exception, such as the package not being found, is caught rather than
        // crashing the screen.
        try {
            // Flags of 0 request only the basic PackageInfo; versionName is nullable there, so
            // null also falls back to an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    // The top bar's container is transparent, so the Scaffold's bg colour shows behind the title
    // as well as the body.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Confidentialité", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = textSecondary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = textPrimary)
            )
        },
        containerColor = bg
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The version is interpolated as-is: a versionName of "1.2" yields "Version 1.2 -
            // ...", while an empty one leaves "Version" followed directly by the dash.
            Text(
                "Version $versionName - Dernière mise à jour : 11 octobre 2026",
                color = textMuted,
                fontSize = 14.sp
            )
            // Each body paragraph is separated by a 16dp gap.
            Spacer(Modifier.height(16.dp))

            // Every body paragraph shares textPrimary, 16sp and a 24sp line height, so changing
            // the paragraph style means editing each Text call.
            Text(
                "CALDERIA Carnet ne collecte aucune donnée. Toutes tes notes restent uniquement sur ton téléphone, dans une base de données locale : rien n'est jamais envoyé sur un serveur.",
                color = textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "Aucun compte, aucune inscription, aucune publicité, aucun traceur, aucune bibliothèque d'analyse tierce.",
                color = textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "L'export/import de sauvegarde utilise le sélecteur de fichiers d'Android : tu choisis toi-même où enregistrer ou lire le fichier, l'app n'y a accès à aucun autre moment.",
                color = textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "Pour écrire, CALDERIA Carnet utilise le clavier CALDERIA, qui fonctionne entièrement hors-ligne. Comme tout clavier système, il peut techniquement recevoir ce que tu tapes quand tu l'actives dans les réglages Android ; il ne transmet ni n'enregistre rien en dehors de cet appareil.",
                color = textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "Logiciel libre : CALDERIA Carnet est un logiciel libre, développé par KORVAL avec l'aide d'outils d'IA (Claude, Anthropic). Il est publié sous licence GPL v3 ou ultérieure : tu peux l'utiliser, l'étudier, le modifier et le partager. Toute version modifiée distribuée doit rester libre, sous la même licence. Police : SIL Open Font License 1.1. Code source : code.example/korval/calderia-carnet",
                color = textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
            // These two spacers stack into a 48dp gap that sets the footer apart from the body
            // paragraphs.
            Spacer(Modifier.height(16.dp))
            Spacer(Modifier.height(32.dp))
            // The footer uses the accent colour, 15sp and medium weight to set it apart from the
            // body text.
            Text(
                "Développé par KORVAL : korval@mail.example",
                color = accent,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
