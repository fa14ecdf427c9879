/*
 * Immutable error value: a code, a message and an optional description.
 */
package com.oblazo.android.commons.models

data class ErrorModel (val errorCode: ErrorCode, val errorMessage: ErrorMessage, val descriptionMessage: String?)
