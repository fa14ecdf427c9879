/*
 * Wraps an action object from an in-app's properties as a CoreAction.
 */
package com.oblazo.android.inapp.models

import com.oblazo.android.commons.models.CoreAction
import org.json.JSONObject

class InAppAction(obj: JSONObject) : CoreAction(obj)
