/*
 * Fixed error texts, which callers and tests read through errorMessage.
 */
package com.oblazo.android.commons.models

enum class ErrorMessage(val errorMessage: String) {
    APPKEY_BAD_REQUEST("The app key is missing or has a bad format"),
    REQUEST_FAILED("The request to the back end failed")
}
