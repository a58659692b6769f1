/*
 * Persists the text scale factor in private SharedPreferences under one key. get returns 1.0 until
 * a value is stored.
 */
package com.calderia.carnet.ui.settings

import android.content.Context

object TextScaleSettings {
    private const val PREFS = "calderia_carnet_settings"
    private const val KEY_SCALE = "text_scale"

    /** Échelle normale. */
    const val DEFAULT_SCALE = 1.0f

    /** Valeur minimale autorisée. */
    const val MIN_SCALE = 0.75f

    /** Valeur maximale autorisée. */
    const val MAX_SCALE = 1.75f

    fun get(context: Context): Float =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getFloat(KEY_SCALE, DEFAULT_SCALE)

    /**
     * Values are clamped before an asynchronous apply, so 2.0 is stored as 1.75 and 0.5 as 0.75.
     */
    fun set(context: Context, scale: Float) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putFloat(KEY_SCALE, scale.coerceIn(MIN_SCALE, MAX_SCALE))
            .apply()
    }
}
