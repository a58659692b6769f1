/*
 * Compose test helpers that reach top-bar buttons by their position, not their label, and wait for
 * text to appear; the screen tests use them to open menus.
 */
package com.calderia.carnet.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** Taps the [i]-th button, left to right, on the row of the top bar titled [title]. */
internal fun ComposeTestRule.tapBeside(title: String, i: Int) {
    val y = onNodeWithText(title).fetchSemanticsNode().boundsInRoot.center.y
    // A clickable node counts when its vertical span contains the centre of the title. Index 0 is
    // the leftmost, so a new button placed before a target shifts its index.
    val id = onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { y in it.boundsInRoot.top..it.boundsInRoot.bottom }
        .sortedBy { it.boundsInRoot.left }[i].id
    // Matching on the semantics id clicks exactly that node, even when several nodes share a
    // label.
    onNode(SemanticsMatcher("id $id") { it.id == id }).performClick()
}

/**
 * Clicks the second clickable node on the main title's row, then clicks the menu entry by its
 * text.
 */
internal fun ComposeTestRule.openMenu(item: String) {
    tapBeside("Carnet", 1)
    onNodeWithText(item).performClick()
}

internal fun ComposeTestRule.waitText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
