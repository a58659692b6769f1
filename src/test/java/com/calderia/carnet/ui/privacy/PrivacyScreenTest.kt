/*
 * Checks that the leftmost button on the main title's row opens the privacy screen, recognised by
 * the exact version line it shows.
 */
package com.calderia.carnet.ui.privacy

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderia.carnet.MainActivity
import com.calderia.carnet.resetNoteDatabase
import com.calderia.carnet.ui.tapBeside
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PrivacyScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = resetNoteDatabase()

    @Test fun lockOpensPrivacyWithVersion() {
        // Index 0 is the leftmost clickable node on that row, as counted by tapBeside.
        rule.tapBeside("Carnet", 0)
        rule.onNodeWithText("Version 1.0 - Dernière mise à jour : 11 octobre 2026").assertExists()
    }
}
