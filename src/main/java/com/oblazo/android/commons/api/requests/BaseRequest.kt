/*
 * Sends a GET request to the back end and returns the response body as text. The base address is
 * read from CorePreferenceUtils on every call, so it must be stored before send runs, and params
 * is appended as the query string.
 */
package com.oblazo.android.commons.api.requests

import android.content.Context
import com.oblazo.android.commons.utils.CorePreferenceUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A GET request to the back end whose base address is stored in [CorePreferenceUtils].
 */
open class BaseRequest(val context: Context) {
    /**
     * The query string sent after `?`.
     */
    var params: String = ""

    /**
     * Sends the request to the base address + [path] and gives back the body.
     *
     * @throws IOException when no address is stored, the back end can't be reached or it answers
     * with a failed status
     */
    @Throws(IOException::class)
    fun send(path: String): String {
        // This check runs before any connection is opened, so a missing address fails without
        // using the network.
        val baseUrl = CorePreferenceUtils.getBaseUrl(context) ?: throw IOException("No back end address is stored")
        // Example: a base ending in "/", path "topics" and params "a=1" give the base plus
        // "topics?a=1". trimEnd keeps a single slash. Empty params still leave a trailing "?".
        val url = URL(baseUrl.trimEnd('/') + "/" + path + "?" + params)
        val connection = url.openConnection() as HttpURLConnection
        try {
            // Reading responseCode sends the request. Any status other than 200, 204 included,
            // ends in an IOException.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode + " from " + url)
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // This runs after both a return and a throw, so the connection is released on every
            // path.
            connection.disconnect()
        }
    }
}
