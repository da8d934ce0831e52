/*
 * Reads and writes the private prefs.xml file: an unset string comes back null and an unset
 * boolean false, and isAllFoodsUpdated is a boolean under its own key.
 */
package com.zenrarel.utils

import android.content.Context
import android.content.SharedPreferences

class AppPref(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)

    var isAllFoodsUpdated: Boolean
        get() = getBoolean("isAllFoodsUpdated")
        set(value) = putBoolean("isAllFoodsUpdated", value)

    fun getData(key: String): String? = prefs.getString(key, null)

    fun putData(key: String, value: String) {
        // apply saves in the background, and a read right after it already sees the new value.
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
