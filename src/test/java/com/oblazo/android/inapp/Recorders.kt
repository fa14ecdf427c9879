/*
 * Test helpers that build in-app JSON in the back end's shape, run Robolectric's main looper while
 * background work finishes, and record which callbacks fire. The defaults of inAppJson give an
 * in-app with no shows or clicks, not dismissed, and a far expiry date. Recorder keeps every call
 * name in order but only the latest in-app and fail message, so a test checks the call list and
 * then the last value.
 */
package com.oblazo.android.inapp

import android.os.Looper
import android.webkit.WebView
import com.oblazo.android.inapp.callbacks.GetInAppCallback
import com.oblazo.android.inapp.callbacks.ShowInAppCallback
import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppErrorModel
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** In-app JSON as the back end serves it. */
fun inAppJson(id: Int, code: String, shows: Int = 0, clicks: Int = 0, dismissForever: Boolean = false,
              expiredDate: String = "2099-01-01T00:00:00"): JSONObject = JSONObject()
    .put("inAppId", id).put("expiredDate", expiredDate)
    .put("properties", JSONObject().put("contentUrl", "https://example.com/$code").put("numberOfShows", shows)
        .put("numberOfClicks", clicks).put("dismissForever", dismissForever))
    .put("schema", JSONObject().put("code", code))

/** Runs the main looper until [done] holds, for the work of the background thread. */
fun awaitMain(done: () -> Boolean) {
    // The ten-second deadline ends a wait whose condition never holds, and the function then
    // returns quietly, so the caller must still assert the outcome itself.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        // Idling runs the tasks posted to the main looper, so results that background work posts
        // there reach the callbacks, and the sleep gives that work time between passes.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Records the name of each call, with the in-app or message it gave. */
class Recorder : ShowInAppCallback() {
    val calls = mutableListOf<String>()
    var inApp: InApp? = null
    var message: String? = null

    private fun record(call: String, inApp: InApp?) {
        calls += call
        // Each call overwrites the in-app, setting null for onFail and notFound, so it reflects
        // only the latest call.
        this.inApp = inApp
    }

    override fun onFail(code: String?, view: WebView?, message: String?) {
        // Only onFail sets the message, and later calls never clear it.
        this.message = message
        record("onFail", null)
    }
    override fun onSuccess(inApp: InApp?) = record("onSuccess", inApp)
    override fun didExpired(inApp: InApp?, errorModel: InAppErrorModel) = record("didExpired", inApp)
    override fun didDismissForever(inApp: InApp?, errorModel: InAppErrorModel) = record("didDismissForever", inApp)
    override fun didShowManyTimes(inApp: InApp?, errorModel: InAppErrorModel) = record("didShowManyTimes", inApp)
    override fun didClickOut(inApp: InApp?, errorModel: InAppErrorModel) = record("didClickOut", inApp)

    /** The same calls, as the local check of stored in-apps gives them. */
    val local = object : GetInAppCallback() {
        // These overrides take non-null in-apps and write into the same calls list, so calls from
        // both callbacks form one ordered sequence.
        override fun didDismissForever(inApp: InApp, errorModel: InAppErrorModel) = record("didDismissForever", inApp)
        override fun didExpired(inApp: InApp, errorModel: InAppErrorModel) = record("didExpired", inApp)
        override fun didShowManyTimes(inApp: InApp, errorModel: InAppErrorModel) = record("didShowManyTimes", inApp)
        override fun didClickOut(inApp: InApp, errorModel: InAppErrorModel) = record("didClickOut", inApp)
        override fun notFound() = record("notFound", null)
        override fun didFound(inApp: InApp) = record("didFound", inApp)
    }
}
