package com.oblazo.android.inapp.models

/**
 * An in-app error: its code, and a message that may be null.
 */
data class InAppErrorModel(val code: InAppErrorCode, val message: String?)
