/*
 * Reads and writes three strings in one private SharedPreferences file. Every getter returns null
 * when its value was never set or was cleared.
 */
package com.oblazo.android.commons.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Values the library keeps in its SharedPreferences: the app key, the external id and the back
 * end's base address, each set by the caller.
 */
object CorePreferenceUtils {
    /**
     * The file name. Changing it, or any key below, leaves values saved under the old name unread.
     */
    private const val PREFERENCES = "com.oblazo.android.commons"
    private const val APP_KEY = "appKey"
    private const val EXTERNAL_ID = "externalId"
    private const val BASE_URL = "baseUrl"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun getAppKey(context: Context): String? = preferences(context).getString(APP_KEY, null)

    @JvmStatic
    fun setAppKey(context: Context, appKey: String?) = preferences(context).edit().putString(APP_KEY, appKey).apply()

    @JvmStatic
    fun getExternalId(context: Context): String? = preferences(context).getString(EXTERNAL_ID, null)

    @JvmStatic
    fun setExternalId(context: Context, externalId: String?) = preferences(context).edit().putString(EXTERNAL_ID, externalId).apply()

    @JvmStatic
    fun getBaseUrl(context: Context): String? = preferences(context).getString(BASE_URL, null)

    @JvmStatic
    fun setBaseUrl(context: Context, baseUrl: String?) = preferences(context).edit().putString(BASE_URL, baseUrl).apply()
}
