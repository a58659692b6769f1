package com.calderia.keyboard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Switch

/**
 * The keyboard's settings: a single switch for haptic feedback on key taps.
 */
class SettingsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(CalderiaPrefs.PREFS_NAME, Context.MODE_PRIVATE)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val hapticSwitch = Switch(this).apply {
            text = "Vibration au toucher"
            setPadding(padding, padding, padding, padding)
            isChecked = prefs.getBoolean(CalderiaPrefs.KEY_HAPTIC, true)
            // The keyboard reads the value when it builds its input view.
            setOnCheckedChangeListener { _, checked ->
                prefs.edit().putBoolean(CalderiaPrefs.KEY_HAPTIC, checked).apply()
            }
        }
        setContentView(hapticSwitch, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
