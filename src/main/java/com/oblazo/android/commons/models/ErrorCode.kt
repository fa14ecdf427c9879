/*
 * Codes that commons error models carry to failure callbacks.
 */
package com.oblazo.android.commons.models

enum class ErrorCode {
    REQUEST_FAILED
}
