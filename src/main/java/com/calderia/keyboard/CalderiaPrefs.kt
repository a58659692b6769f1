package com.calderia.keyboard

/**
 * Constantes de preferencias compartidas del teclado.
 */
object CalderiaPrefs {
    /**
     * Renaming this file name or the key leaves previously saved values unread, and the defaults
     * apply again.
     */
    const val PREFS_NAME = "calderia_prefs"

    /** Boolean — si la vibración háptica está activada (por defecto true). */
    const val KEY_HAPTIC = "haptic_enabled"
}
