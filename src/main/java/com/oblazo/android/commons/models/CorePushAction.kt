package com.oblazo.android.commons.models

import org.json.JSONException

/**
 * Clase de acción de push
 *
 *
 */
open class CorePushAction
    /**
     * Constructor
     *
     * @throws JSONException
     */
    @Throws(JSONException::class)
    constructor(val obj: Any?) : CoreAction(obj) {
        // Same "action" string as CorePush.ACTION and CorePushButton.ACTION.
        companion object {
            const val ACTION = "action"
        }
    }
