/*
 * Hands the request check to CoreValidations, which reads the app key stored in preferences.
 */
package com.oblazo.android.inapp.Utils

import android.content.Context
import com.oblazo.android.commons.utils.CoreValidations

object InAppValidations {
    /**
     * Whether a request can be made: the stored app key has a valid format.
     */
    @JvmStatic
    fun isValidFormatRequest(context: Context): Boolean = CoreValidations.isAppKeyFormat(context)
}
