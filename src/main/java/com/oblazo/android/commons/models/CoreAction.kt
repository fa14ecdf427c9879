/*
 * Holds an action as a JSONObject and prints it back as JSON text.
 */
package com.oblazo.android.commons.models

import org.json.JSONException
import org.json.JSONObject

/**
 * Clase de acción: keeps the action's JSON object, given as a JSONObject or as JSON text.
 *
 * @throws JSONException when the text is not a JSON object
 */
open class CoreAction @Throws(JSONException::class) constructor(obj: Any?) {
    /**
     * A JSONObject is kept by reference. Anything else is parsed from its toString, so null
     * becomes the text "null" and throws.
     */
    val json: JSONObject = obj as? JSONObject ?: JSONObject(obj.toString())

    override fun toString(): String = json.toString()
}
