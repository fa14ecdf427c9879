/*
 * Runs the in-app download and the topics request through one shared AsyncTaskUtils. Each job
 * wraps its work in runCatching, so every outcome reaches the done lambda as a Result, thrown
 * errors included. fold then splits that Result into the callback's success or failure method.
 */
package com.oblazo.android.inapp

import android.content.Context
import android.net.Uri
import com.oblazo.android.commons.api.requests.BaseRequest
import com.oblazo.android.commons.models.ErrorCode
import com.oblazo.android.commons.models.ErrorMessage
import com.oblazo.android.commons.models.ErrorModel
import com.oblazo.android.commons.utils.AsyncTaskUtils
import com.oblazo.android.inapp.Utils.InAppErrorUtils
import com.oblazo.android.inapp.Utils.ShowInAppUtils
import com.oblazo.android.inapp.api.request.InAppTopicRequest
import com.oblazo.android.inapp.callbacks.InAppCallback
import com.oblazo.android.inapp.callbacks.InAppTopicCallback
import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppErrorCode
import java.util.concurrent.Callable

/**
 * The library's calls to the in-app back end. Each request runs off the main thread and answers
 * its callback on the main thread.
 */
object InAppOblazo {
    /**
     * The code is URL-encoded and appended; for example, code "a b" gives "inapps/a%20b".
     */
    private const val IN_APPS_PATH = "inapps/"
    private const val TOPICS_PATH = "topics"

    /**
     * Downloads the in-app with [inAppCode], stores it, and gives it to [callback].
     */
    @JvmStatic
    fun inAppGet(context: Context?, inAppCode: String?, callback: InAppCallback) {
        run(Callable {
            runCatching {
                // A null context becomes a failure Result, so onFail still runs.
                val ctx = requireNotNull(context) { "No context" }
                val inApp = InApp(BaseRequest(ctx).send(IN_APPS_PATH + Uri.encode(inAppCode)))
                // The in-app is stored before the Result is built, so onSuccess only runs once it
                // is saved, and a storage error turns into onFail.
                ShowInAppUtils.addNewInApp(ctx, inApp)
                inApp
            }
        }) { result ->
            result.fold({ callback.onSuccess(it) }, {
                // The throwable's toString, which holds its class name and message, is passed as
                // the detail text.
                callback.onFail(ErrorModel(ErrorCode.REQUEST_FAILED, ErrorMessage.REQUEST_FAILED, it.toString()))
            })
        }
    }

    /**
     * Gets the first page of topic codes, as the JSON array text that the back end answers.
     */
    @JvmStatic
    fun topicsGet(context: Context, callback: InAppTopicCallback) {
        run(Callable { runCatching { InAppTopicRequest(context).getTopics().send(TOPICS_PATH) } }) { result ->
            result.fold({ callback.onSuccess(it) }, {
                // Topic failures use InAppErrorModel with TOPICS_REQUEST_FAILED, not the commons
                // ErrorModel that inAppGet uses.
                callback.onError(InAppErrorUtils.showError(InAppErrorCode.TOPICS_REQUEST_FAILED, it.toString()))
            })
        }
    }

    private val tasks = AsyncTaskUtils()

    /**
     * Adapts the lambda to AsyncTaskUtils.Callback so both requests share one hand-off path.
     */
    private fun <R> run(work: Callable<Result<R>>, done: (Result<R>) -> Unit) {
        tasks.executeAsync(work, object : AsyncTaskUtils.Callback<Result<R>> {
            override fun onComplete(result: Result<R>) = done(result)
        })
    }
}
