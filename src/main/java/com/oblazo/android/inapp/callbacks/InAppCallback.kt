package com.oblazo.android.inapp.callbacks

import android.content.Context
import com.oblazo.android.commons.models.ErrorModel
import com.oblazo.android.inapp.models.InApp

/**
 * Callback received once an InApp is downloaded from the back end
 *
 */
abstract class InAppCallback(val context: Context?) {

    /**
     * Callback executed once the InApp is downloaded and stored
     *
     * @param inApp the InApp
     */
    abstract fun onSuccess(inApp: InApp)

    /**
     * Callback when the download fails
     *
     * @param errorModel what failed
     */
    abstract fun onFail(errorModel: ErrorModel)
}
