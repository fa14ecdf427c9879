package com.oblazo.android.inapp.Utils

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton

import com.oblazo.android.commons.models.ErrorMessage
import com.oblazo.android.commons.models.ErrorModel
import com.oblazo.android.inapp.InAppOblazo
import com.oblazo.android.inapp.callbacks.GetInAppCallback
import com.oblazo.android.inapp.callbacks.InAppCallback
import com.oblazo.android.inapp.callbacks.ShowInAppCallback
import com.oblazo.android.inapp.dao.InAppDatabase
import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppErrorCode
import com.oblazo.android.inapp.models.InAppErrorModel
import com.oblazo.android.inapp.models.InAppNotification

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

object ShowInAppUtils {

    /**
     * Get InApp By InApp Code.
     * Looks the inApp up in the database; if it is not there, [GetInAppCallback.notFound] is called.
     * @param context context
     * @param code inApp code
     * @param callback the callback which returns the result of the local validations, or
     * [GetInAppCallback.notFound] if the inApp is not stored.
     */
    fun inAppWasGot(context: Context, code: String, callback: GetInAppCallback?) {
        val database = InAppDatabase(context).open()
        val inApp: InApp? = database.mInAppDao?.searchInApp(code)
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        if (inApp != null) {
            // The stored expiry string is parsed with the pattern above. Once the current time is
            // past it, the inApp is reported as expired and then deleted, so it is never validated
            // again from this row.
            if (Date().after(format.parse(inApp.expiredDate))) {
                callback?.didExpired(inApp, InAppErrorUtils.showError(InAppErrorCode.INAPP_WAS_EXPIRED, null))
                deleteInApp(context, inApp)
                database.close()
                return
            }
            // A dismiss-forever inApp is only blocked after it has actually been dismissed. The
            // flag is written back before the callback.
            if (inApp.properties.dismissForever && inApp.inAppShow.wasDismissed == true) {
                addDismissForever(context, inApp)
                callback?.didDismissForever(inApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_DISMISSED_FOREVER, null))
                database.close()
                return
            }
            val numberOfTimesShow = inApp.properties.numberOfShows
            var timesShowed = inApp.inAppShow.timesShowed
            val numberOfClicks = inApp.properties.numberOfClicks
            val timesClicked = inApp.inAppShow.timesClicked
            // A limit of zero or less means there is no show limit. The show counter is
            // incremented and persisted before the click check, so a show is counted even if the
            // click limit rejects it. For example, with numberOfShows 3 and timesShowed 2 the call
            // passes and stores 3, and the next call fails with 3 >= 3.
            if (numberOfTimesShow > 0) {
                if (timesShowed >= numberOfTimesShow) {
                    callback?.didShowManyTimes(inApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_WAS_SHOWN_MANY_TIMES, "InApp was shown more than" + inApp.properties.numberOfShows + " times"))
                    database.close()
                    return
                }
                timesShowed++
                inApp.inAppShow.timesShowed = timesShowed
                database.mInAppDao?.updateInAppField(inApp)
            }
            // The click limit is only checked here and is not incremented; clicks are counted by
            // addNewInAppClick.
            if (numberOfClicks > 0) {
                if (timesClicked >= numberOfClicks) {
                    callback?.didClickOut(inApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_WAS_CLICKED_MANY_TIMES, "InApp was clicked more than " + inApp.properties.numberOfClicks + " times"))
                    database.close()
                    return
                }
            }
            callback?.didFound(inApp)
            database.close()
            return
        } else {
            callback?.notFound()
        }
        database.close()
    }

    /**
     * Get InApp by inApp id, the response depends on the local inApp validations
     *
     * @param context   context
     * @param inAppId   the inApp id
     * @param callback the callback which returns the result of the operation, including some in errors type cases
     */
    fun inAppWasGot(context: Context, inAppId: String, callback: ShowInAppCallback?) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val jsonInAppIdsWasDownloaded = InAppPreferenceUtils.getInAppWasShown(context)
        val jsonObjectArray = InAppUtils.convertToJSONArray(jsonInAppIdsWasDownloaded)
        val jsonArray = JSONArray()
        var inAppFound = false
        var isExpired = false
        var expiredInApp: InApp? = null
        // Each stored entry is parsed into an InApp and matched by comparing its inAppId as a
        // string with the requested id.
        for (i in 0 until jsonObjectArray.length()) {
            val dataInApp = jsonObjectArray.getString(i)
            val existInApp = InApp(dataInApp)
            if (existInApp.inAppId.toString() == inAppId) {
                inAppFound = true
                val expiredDate = existInApp.expiredDate
                // With a null expiry the entry counts as found but is neither expired nor
                // validated, so no callback fires for it.
                if (expiredDate != null) {
                    val expire = format.parse(expiredDate)
                    if (!Date().after(expire)) {
                        if (existInApp.properties.dismissForever) {
                            if (PopUpUtils.isInAppDismissForever(context, existInApp)) {
                                callback?.didDismissForever(existInApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_DISMISSED_FOREVER, null))
                                return
                            }
                        }
                        // A show-once inApp is treated as having a show limit of 1 on this parsed
                        // copy.
                        if (existInApp.isShowOnce) {
                            existInApp.properties.numberOfShows = 1
                        }
                        if (existInApp.properties.numberOfShows > 0) {
                            val numberOfTimesShow = if (existInApp.properties.numberOfShows > 0) existInApp.properties.numberOfShows else 1
                            val timesShowed = existInApp.inAppShow.timesShowed
                            if (timesShowed >= numberOfTimesShow) {
                                callback?.didShowManyTimes(existInApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_WAS_SHOWN_MANY_TIMES, "Pop Up was shown more than" + existInApp.properties.numberOfShows + " times"))
                                return
                            }
                            // The counters are raised on the parsed copy only and are not written
                            // back to preferences here.
                            existInApp.inAppShow.timesShowed = timesShowed + 1
                        }
                        val numberOfClicks = if (existInApp.properties.numberOfClicks > 0) existInApp.properties.numberOfClicks else 0
                        if (existInApp.properties.numberOfClicks > 0) {
                            val timesClicked = existInApp.inAppShow.timesClicked
                            if (timesClicked >= numberOfClicks) {
                                callback?.didClickOut(existInApp, InAppErrorUtils.showError(InAppErrorCode.POPUP_WAS_CLICKED_MANY_TIMES, "Pop Up was clicked more than " + existInApp.properties.numberOfClicks + " times"))
                                return
                            }
                            existInApp.inAppShow.timesClicked = timesClicked + 1
                        }
                        callback?.onSuccess(existInApp)
                        return
                    }
                    // The loop keeps going after an expired match so that the remaining entries
                    // are collected for the rewrite below, which leaves the expired one out.
                    isExpired = true
                    expiredInApp = existInApp
                    continue
                }
            }
            // Empty entries are dropped from the list that is written back.
            if (dataInApp != "") jsonArray.put(dataInApp)
        }
        // When nothing matches, onFail is called.
        if (!inAppFound) {
            callback?.onFail(inAppId, null, "InApp was not found")
        }
        // The stored list is only rewritten when the match was expired.
        if (inAppFound && isExpired) {
            callback?.didExpired(expiredInApp, InAppErrorUtils.showError(InAppErrorCode.INAPP_WAS_EXPIRED, null))
            InAppPreferenceUtils.setInAppWasShown(context, jsonArray.toString())
        }
    }

    /**
     * Mark the InApp as dismissed forever.
     *
     * @param context context
     * @param inApp   InApp object
     */
    fun addDismissForever(context: Context, inApp: InApp) {
        val database = InAppDatabase(context).open()
        inApp.inAppShow.wasDismissed = true
        database.mInAppDao?.updateInAppField(inApp)
        database.close()
    }

    /**
     * Add inApp to database.
     *
     * @param context context
     * @param inApp   InApp object
     */
    fun addNewInApp(context: Context, inApp: InApp) {
        val database = InAppDatabase(context).open()
        database.mInAppDao?.addNewInApp(inApp)
        database.close()
    }

    /**
     * Add new InApp Click
     *
     * @param context context
     * @param inApp   the [InApp]
     */
    fun addNewInAppClick(context: Context, inApp: InApp) {
        val database = InAppDatabase(context).open()
        inApp.inAppShow.timesClicked = inApp.inAppShow.timesClicked + 1
        database.mInAppDao?.updateInAppField(inApp)
        database.close()
    }

    /**
     * Add new InApp Get.
     *
     * @param context context
     * @param inApp   the [InApp]
     */
    fun addNewInAppGet(context: Context, inApp: InApp) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val jsonInAppIdsWasDownloaded = InAppPreferenceUtils.getInAppWasShown(context)
        val jsonObjectArray = InAppUtils.convertToJSONArray(jsonInAppIdsWasDownloaded)
        var startDate = format.format(System.currentTimeMillis())
        // The default expiry is 600000 ms after now. For example, creation at 12:00:00 gives
        // 12:10:00.
        var expiredDate = format.format(System.currentTimeMillis() + 600000)
        // Dates already on the inApp take precedence over the defaults.
        if (inApp.creationDate != null) startDate = inApp.creationDate!!
        if (inApp.expiredDate != null) expiredDate = inApp.expiredDate!!
        val newInApp = InApp(inApp.inAppId, inApp.lastVersionId, inApp.isShowOnce, startDate, expiredDate, inApp.properties, inApp.cacheTtl, inApp.schema, inApp.inAppShow, inApp.customData, inApp.version)
        jsonObjectArray.put(JSONObject(newInApp.toString()))
        InAppPreferenceUtils.setInAppWasShown(context, jsonObjectArray.toString())
    }

    /**
     * Create inApp
     *
     * @param context context
     */
    fun createInApp(context: Context?, webView: WebView?, inAppCode: String?, show: ShowInAppCallback?) {
        // The inApp is fetched through inAppGet. On success it is shown only if a context is
        // present; with a null context nothing is shown and the callback is not invoked.
        InAppOblazo.inAppGet(context, inAppCode, object : InAppCallback(context) {
            /**
             * If some error was gotten
             *
             * @param errorModel the error model
             */
            override fun onFail(errorModel: ErrorModel) {
                // Failures are reported with the target WebView so the caller knows which view
                // failed.
                show?.onFail(inAppCode, webView, errorModel.errorMessage.errorMessage)
            }

            /**
             * Shows the downloaded inApp.
             *
             * @param inApp the inApp
             */
            override fun onSuccess(inApp: InApp) {
                context?.let { InAppNotification.showInApp(it, webView, inApp, show) }
            }
        })
    }

    /**
     * Create inApp Pop Up
     *
     * @param context context
     */
    fun createPopUp(view: View?, context: Context?, inAppCode: String?, closeIcon: ImageButton?, closeIconDisabled: Boolean, show: ShowInAppCallback?) {
        InAppOblazo.inAppGet(context, inAppCode, object : InAppCallback(context) {
            /**
             * If some error was gotten
             *
             * @param errorModel the error model
             */
            override fun onFail(errorModel: ErrorModel) {
                // Pop-up failures pass a null view.
                show?.onFail(inAppCode, null, errorModel.errorMessage.errorMessage)
            }

            /**
             * Shows the downloaded inApp as a pop up.
             *
             * @param inApp the inApp
             */
            override fun onSuccess(inApp: InApp) {
                context?.let { InAppNotification.showPopUp(it, view, inApp, closeIcon, closeIconDisabled, show) }
            }
        })
    }

    /**
     * Delete InApp
     * @param context Context
     * @param inApp InApp object to delete
     */
    fun deleteInApp(context: Context, inApp: InApp) {
        val database = InAppDatabase(context).open()
        database.mInAppDao?.deleteInApp(inApp)
        database.close()
    }

    /**
     * Verify any dismission and limit number of InApp is exceeded. If not display the [InApp].
     * @param context context
     * @param view the layout to show the inApp
     * @param inAppCode the inApp code
     * @param closeIcon the close button of the pop up
     * @param closeIconDisabled whether the close button is disabled
     * @param popup Boolean flag indicating whether the inApp is popup or not
     * @param show the callback which returns the result of the operation, including some in errors type cases
     */
    fun inAppValidations(context: Context, view: View, inAppCode: String, closeIcon: ImageButton?, closeIconDisabled: Boolean, popup: Boolean, show: ShowInAppCallback?) {
        // Every path depends on this request-format check. If it fails, only onFail with
        // APPKEY_BAD_REQUEST is invoked.
        if (InAppValidations.isValidFormatRequest(context)) {
            inAppWasGot(context, inAppCode, object : GetInAppCallback() {
                override fun didDismissForever(inApp: InApp, errorModel: InAppErrorModel) {
                    show?.didDismissForever(inApp, errorModel)
                }

                override fun didExpired(inApp: InApp, errorModel: InAppErrorModel) {
                    show?.didExpired(inApp, errorModel)
                }

                override fun didShowManyTimes(inApp: InApp, errorModel: InAppErrorModel) {
                    show?.didShowManyTimes(inApp, errorModel)
                }

                override fun didClickOut(inApp: InApp, errorModel: InAppErrorModel) {
                    show?.didClickOut(inApp, errorModel)
                }

                // An inApp that is not stored locally is downloaded and shown through createPopUp
                // or createInApp.
                override fun notFound() {
                    if (popup) {
                        createPopUp(view, context, inAppCode, closeIcon, closeIconDisabled, show)
                    } else {
                        // The non-popup path requires the view to be a WebView; any other view
                        // makes this cast throw ClassCastException.
                        createInApp(context, view as WebView, inAppCode, show)
                    }
                }

                // A locally validated inApp is shown directly without downloading it again.
                override fun didFound(inApp: InApp) {
                    if (popup) {
                        InAppNotification.showPopUp(context, view, inApp, closeIcon, closeIconDisabled, show)
                    } else {
                        InAppNotification.showInApp(context, view as WebView, inApp, show)
                    }
                }
            })
        } else {
            show?.onFail(inAppCode, null, ErrorMessage.APPKEY_BAD_REQUEST.errorMessage)
        }
    }
}
