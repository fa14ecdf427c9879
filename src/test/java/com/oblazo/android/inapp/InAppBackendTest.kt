/*
 * Runs the in-app flows against a local HTTP server, started once per class from the Python script
 * in stubs/ and fed a temporary JSON file with two in-apps and twelve topics. Each test waits with
 * awaitMain for the asynchronous download, then checks the Recorder's calls. Calls that find a
 * stored in-app are asserted straight away, since they answer before returning.
 */
package com.oblazo.android.inapp

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import com.oblazo.android.commons.models.ErrorMessage
import com.oblazo.android.commons.utils.CorePreferenceUtils
import com.oblazo.android.inapp.Utils.ShowInAppUtils
import com.oblazo.android.inapp.callbacks.InAppTopicCallback
import com.oblazo.android.inapp.models.InAppErrorCode
import com.oblazo.android.inapp.models.InAppErrorModel
import java.io.File
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Downloads from the back end's stand-in in stubs/, started on a free port. */
@RunWith(RobolectricTestRunner::class)
class InAppBackendTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val recorder = Recorder()

    /**
     * Runs before every test, because the requests read the app key and base address from
     * preferences and failures changes the key.
     */
    @Before
    fun storeSettings() {
        CorePreferenceUtils.setAppKey(context, "app-key")
        CorePreferenceUtils.setBaseUrl(context, baseUrl)
    }

    @Test
    fun showsAnInAppInAWebView() {
        val webView = WebView(context)
        ShowInAppUtils.inAppValidations(context, webView, "banner", null, false, false, recorder)
        awaitMain { recorder.calls.isNotEmpty() }
        assertEquals(listOf("onSuccess"), recorder.calls)
        // The banner's contentUrl was loaded into the caller's WebView.
        assertEquals("https://example.com/banner", shadowOf(webView).lastLoadedUrl)

        // Stored now: found at once, without a download, and the show is counted.
        ShowInAppUtils.inAppValidations(context, webView, "banner", null, false, false, recorder)
        ShowInAppUtils.inAppValidations(context, webView, "banner", null, false, false, recorder)
        // With a limit of one show, the first stored call is counted and the next reports
        // didShowManyTimes.
        assertEquals(listOf("onSuccess", "onSuccess", "didShowManyTimes"), recorder.calls)
    }

    @Test
    fun showsAnInAppAsAPopUpUntilDismissedForever() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The root is attached to the activity's window, so the pop-up has an anchor to show over.
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val closeIcon = ImageButton(activity)
        ShowInAppUtils.inAppValidations(activity, root, "popup", closeIcon, false, true, recorder)
        awaitMain { recorder.calls.isNotEmpty() }
        assertEquals(listOf("onSuccess"), recorder.calls)
        // isShown proves the close icon sits in a pop-up that is on screen.
        assertTrue(closeIcon.isShown)

        closeIcon.performClick()
        // Clicking dismisses the pop-up and records the dismissal, because this in-app is
        // dismiss-forever.
        awaitMain { !closeIcon.isAttachedToWindow }
        assertFalse(closeIcon.isAttachedToWindow)
        ShowInAppUtils.inAppValidations(activity, root, "popup", closeIcon, false, true, recorder)
        // No download happens now: the stored dismissal is found and reported at once.
        assertEquals("didDismissForever", recorder.calls.last())
    }

    @Test
    fun failures() {
        // The server holds no in-app with this code, so the download fails and onFail gets a
        // message containing "failed".
        ShowInAppUtils.inAppValidations(context, WebView(context), "unknown", null, false, false, recorder)
        awaitMain { recorder.calls.isNotEmpty() }
        assertEquals(listOf("onFail"), recorder.calls)
        assertTrue(recorder.message!!, recorder.message!!.contains("failed"))

        CorePreferenceUtils.setAppKey(context, "abc")
        // A three-character key fails the format check before any request is made, so the message
        // is set synchronously.
        ShowInAppUtils.inAppValidations(context, WebView(context), "banner", null, false, false, recorder)
        assertEquals(ErrorMessage.APPKEY_BAD_REQUEST.errorMessage, recorder.message)
    }

    @Test
    fun getsTheFirstPageOfTopics() {
        // Twelve topics are served, but only the first ten come back.
        assertEquals(JSONArray(List(10) { "topic$it" }).toString(), JSONArray(topics()).toString())

        // The socket is closed as soon as its port is read, so nothing listens there and the
        // request fails.
        CorePreferenceUtils.setBaseUrl(context, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        assertEquals(InAppErrorCode.TOPICS_REQUEST_FAILED.name, topics())
    }

    /**
     * Turns either callback into one string, the topic text or the error code's name, so a single
     * assertEquals covers both.
     */
    private fun topics(): String? {
        var answer: String? = null
        InAppOblazo.topicsGet(context, object : InAppTopicCallback() {
            override fun onSuccess(topicCodes: String) {
                answer = topicCodes
            }
            override fun onError(error: InAppErrorModel) {
                answer = error.code.name
            }
        })
        awaitMain { answer != null }
        return answer
    }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val data = File.createTempFile("inapps", ".json").apply { deleteOnExit() }
            data.writeText(JSONObject()
                .put("inApps", JSONArray().put(inAppJson(1, "banner", shows = 1)).put(inAppJson(2, "popup", dismissForever = true)))
                .put("topics", JSONArray(List(12) { "topic$it" }))
                .toString())
            // The script gets port 0 and the data file path. readLine blocks until the script
            // prints its first line, and the text after the last colon is taken as the port.
            server = ProcessBuilder("python3", "stubs/inapp_server.py", "0", data.path).start()
            val port = server.inputStream.bufferedReader().readLine().substringAfterLast(':')
            baseUrl = "http://127.0.0.1:$port"
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.destroy()
    }
}
