/*
 * Receives the outcome of showing an in-app. The outcome is success, a failure with a code, view
 * and message, or one of four local-check results. Every method is abstract, so an implementation
 * must handle each outcome.
 */
package com.oblazo.android.inapp.callbacks

import android.webkit.WebView
import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppErrorModel

/**
 * Callback received once an InApp is shown, or could not be
 *
 */
abstract class ShowInAppCallback {

    /**
     * The InApp could not be got or shown
     *
     * @param code the InApp code
     * @param view the WebView that was to show it, if any
     * @param message what failed
     */
    abstract fun onFail(code: String?, view: WebView?, message: String?)

    /**
     * The InApp is shown
     *
     * @param inApp the InApp
     */
    abstract fun onSuccess(inApp: InApp?)

    /**
     * Here the in-app may be null, unlike in GetInAppCallback, so implementations must allow for
     * that.
     */
    abstract fun didExpired(inApp: InApp?, errorModel: InAppErrorModel)

    abstract fun didDismissForever(inApp: InApp?, errorModel: InAppErrorModel)

    abstract fun didShowManyTimes(inApp: InApp?, errorModel: InAppErrorModel)

    abstract fun didClickOut(inApp: InApp?, errorModel: InAppErrorModel)
}
