/*
 * Keeps a layout JSON object, and toString gives its text.
 */
package com.oblazo.android.inapp.models

import com.oblazo.android.commons.models.Layout
import org.json.JSONObject

class InAppLayout(val json: JSONObject) : Layout() {
    override fun toString(): String = json.toString()
}
