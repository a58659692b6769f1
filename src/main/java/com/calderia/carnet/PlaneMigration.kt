package com.calderia.carnet

import com.calderia.carnet.util.CalderiaRtl

/** Moves glyphs of the legacy plane to the new one (see [CalderiaRtl.migrateLegacy]). */
object PlaneMigration {
    fun fix(text: String): String = CalderiaRtl.migrateLegacy(text)
}
