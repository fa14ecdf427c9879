package com.oblazo.android.inapp.callbacks

import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppErrorModel

/**
 * Callback received once a stored InApp has been checked locally
 *
 */
abstract class GetInAppCallback {

    /**
     * The InApp was dismissed forever
     */
    abstract fun didDismissForever(inApp: InApp, errorModel: InAppErrorModel)

    /**
     * The InApp is past its expiry date
     */
    abstract fun didExpired(inApp: InApp, errorModel: InAppErrorModel)

    /**
     * The InApp reached its number of shows
     */
    abstract fun didShowManyTimes(inApp: InApp, errorModel: InAppErrorModel)

    /**
     * The InApp reached its number of clicks
     */
    abstract fun didClickOut(inApp: InApp, errorModel: InAppErrorModel)

    /**
     * No InApp with that code is stored
     */
    abstract fun notFound()

    /**
     * The stored InApp passed the local checks
     *
     * @param inApp the InApp
     */
    abstract fun didFound(inApp: InApp)
}
