/*
 * Builds the InAppErrorModel that in-app callbacks receive, from a code and an optional message.
 */
package com.oblazo.android.inapp.Utils

import com.oblazo.android.inapp.models.InAppErrorCode
import com.oblazo.android.inapp.models.InAppErrorModel

object InAppErrorUtils {
    /**
     * Builds the error model that the callbacks receive.
     */
    @JvmStatic
    fun showError(code: InAppErrorCode, message: String?): InAppErrorModel = InAppErrorModel(code, message)
}
