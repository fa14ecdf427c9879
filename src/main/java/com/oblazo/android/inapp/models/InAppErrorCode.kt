/*
 * Codes that in-app error models carry to callbacks.
 */
package com.oblazo.android.inapp.models

enum class InAppErrorCode {
    INAPP_WAS_EXPIRED,
    POPUP_DISMISSED_FOREVER,
    POPUP_WAS_SHOWN_MANY_TIMES,
    POPUP_WAS_CLICKED_MANY_TIMES,
    TOPICS_REQUEST_FAILED
}
