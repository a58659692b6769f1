/*
 * Reads the keyboard layouts from a bundled JSON resource into a KeyboardConfig. The "views"
 * object maps each view name to an array of rows, and each row is an array of key strings.
 */
package com.calderia.keyboard

import android.content.Context
import com.calderia.carnet.R
import org.json.JSONArray
import org.json.JSONObject

object KeyboardConfigLoader {

    /** Reads res/raw/keyboard_config.json; null when it cannot be read or parsed. */
    fun load(context: Context): KeyboardConfig? = try {
        val json = context.resources.openRawResource(R.raw.keyboard_config)
            .bufferedReader().use { it.readText() }
        val views = JSONObject(json).getJSONObject("views")
        KeyboardConfig(views.keys().asSequence().associateWith { rows(views.getJSONArray(it)) })
    } catch (e: Exception) {
        null
    }

    /**
     * Builds the rows by position, so rows and keys keep the order they have in the file.
     */
    private fun rows(array: JSONArray): List<List<String>> = List(array.length()) { r ->
        val row = array.getJSONArray(r)
        List(row.length()) { k -> row.getString(k) }
    }
}
