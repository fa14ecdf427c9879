/*
 * Parses stored text into a JSONArray. Null or blank text gives an empty array, and malformed text
 * throws JSONException.
 */
package com.oblazo.android.inapp.Utils

import org.json.JSONArray

object InAppUtils {
    /**
     * The stored text as a JSONArray, empty when nothing is stored.
     */
    @JvmStatic
    fun convertToJSONArray(text: String?): JSONArray = if (text.isNullOrBlank()) JSONArray() else JSONArray(text)
}
