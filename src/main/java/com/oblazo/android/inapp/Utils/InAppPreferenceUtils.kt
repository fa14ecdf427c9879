/*
 * Keeps one string under a single key in its own preferences file, separate from the commons file.
 * The setter replaces the whole text, so callers must read the list, change it and write it back.
 */
package com.oblazo.android.inapp.Utils

import android.content.Context

/**
 * Keeps the JSON-array text of the got in-apps in SharedPreferences.
 */
object InAppPreferenceUtils {
    private const val PREFERENCES = "com.oblazo.android.inapp"
    private const val IN_APP_WAS_SHOWN = "inAppWasShown"

    @JvmStatic
    fun getInAppWasShown(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(IN_APP_WAS_SHOWN, null)

    @JvmStatic
    fun setInAppWasShown(context: Context, text: String) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(IN_APP_WAS_SHOWN, text).apply()
}
