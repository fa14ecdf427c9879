/*
 * Exercises ShowInAppUtils' local storage. It covers the database round trip of every InApp field,
 * the local checks that count shows and clicks and remove expired in-apps, and the preference list
 * of got in-apps. Outcomes are read from the Recorder's call names.
 */
package com.oblazo.android.inapp

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils
import com.oblazo.android.inapp.Utils.InAppUtils
import com.oblazo.android.inapp.Utils.ShowInAppUtils
import com.oblazo.android.inapp.dao.InAppDatabase
import com.oblazo.android.inapp.models.InApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class InAppStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val recorder = Recorder()

    /**
     * Runs the database check through recorder.local and returns the name of the last callback it
     * reached.
     */
    private fun check(code: String): String {
        ShowInAppUtils.inAppWasGot(context, code, recorder.local)
        return recorder.calls.last()
    }

    @Test
    fun storesAnInAppAndReadsItBackByCode() {
        // Sets every field, including nested layout, action and customData, so the toString
        // comparison covers the whole stored row.
        val inApp = InApp(inAppJson(4, "welcome", shows = 3, clicks = 2)
            .put("lastVersionId", 2).put("showOnce", true).put("creationDate", "2026-01-01T10:00:00")
            .put("cacheTtl", "3600").put("version", 5)
            .put("customData", JSONObject().put("color", "red").put("size", "10"))
            .put("inAppShow", JSONObject().put("timesShowed", 1).put("timesClicked", 1))
            .also {
                it.getJSONObject("properties").put("showTime", 8).put("layout", JSONObject().put("type", "banner"))
                    .put("action", JSONObject().put("type", "url").put("url", "https://example.com/go"))
                it.getJSONObject("schema").put("width", 300).put("height", 200)
            }.toString())

        ShowInAppUtils.addNewInApp(context, inApp)

        val stored = InAppDatabase(context).open().mInAppDao!!.searchInApp("welcome")
        assertEquals(inApp.toString(), stored.toString())
        assertEquals(mapOf("color" to "red", "size" to "10"), stored!!.customData)
    }

    @Test
    fun localChecksOfAStoredInApp() {
        assertEquals("notFound", check("unknown"))

        ShowInAppUtils.addNewInApp(context, InApp(inAppJson(1, "shows", shows = 2).toString()))
        // With a limit of two shows, each found check counts one, so the third reports
        // didShowManyTimes with timesShowed at 2.
        assertEquals(listOf("didFound", "didFound", "didShowManyTimes"), List(3) { check("shows") })
        assertEquals(2, recorder.inApp!!.inAppShow.timesShowed)

        ShowInAppUtils.addNewInApp(context, InApp(inAppJson(2, "clicks", clicks = 1).toString()))
        assertEquals("didFound", check("clicks"))
        ShowInAppUtils.addNewInAppClick(context, recorder.inApp!!)
        // One recorded click reaches the limit of one click.
        assertEquals("didClickOut", check("clicks"))

        ShowInAppUtils.addNewInApp(context, InApp(inAppJson(3, "dismiss", dismissForever = true).toString()))
        assertEquals("didFound", check("dismiss"))
        ShowInAppUtils.addDismissForever(context, recorder.inApp!!)
        assertEquals("didDismissForever", check("dismiss"))

        // A date long past makes the in-app expired.
        ShowInAppUtils.addNewInApp(context, InApp(inAppJson(4, "old", expiredDate = "2000-01-01T00:00:00").toString()))
        assertEquals("didExpired", check("old"))
        // The expired in-app is removed once it has been reported, so the next check finds
        // nothing.
        assertEquals("notFound", check("old"))

        // An InApp that carries only id 1 and code "shows" is enough to delete the stored row.
        ShowInAppUtils.deleteInApp(context, InApp(inAppJson(1, "shows").toString()))
        assertEquals("notFound", check("shows"))

        val open = ReflectionHelpers.callStaticMethod<List<SQLiteDatabase>>(SQLiteDatabase::class.java, "getActiveDatabases")
        // No connection to inAppDatabase.db may stay open after the checks, so every helper above
        // must close what it opens.
        assertEquals(emptyList<SQLiteDatabase>(), open.filter { it.isOpen && it.path == context.getDatabasePath("inAppDatabase.db").path })
    }

    @Test
    fun gotInAppsAreCheckedFromTheStoredList() {
        ShowInAppUtils.addNewInAppGet(context, InApp(inAppJson(8, "old", expiredDate = "2000-01-01T00:00:00").toString()))
        ShowInAppUtils.addNewInAppGet(context, InApp(inAppJson(7, "got", shows = 3, clicks = 2).toString()))

        // This list is searched by the id's text, not by the code, so "9" matches nothing and
        // fails.
        ShowInAppUtils.inAppWasGot(context, "9", recorder)
        assertEquals("onFail", recorder.calls.last())
        ShowInAppUtils.inAppWasGot(context, "7", recorder)
        assertEquals("onSuccess", recorder.calls.last())
        // Getting a listed in-app counts one show and one click on it.
        assertEquals(1, recorder.inApp!!.inAppShow.timesShowed)
        assertEquals(1, recorder.inApp!!.inAppShow.timesClicked)

        ShowInAppUtils.inAppWasGot(context, "8", recorder)
        assertEquals("didExpired", recorder.calls.last())
        assertEquals(8, recorder.inApp!!.inAppId)
        val left = InAppUtils.convertToJSONArray(InAppPreferenceUtils.getInAppWasShown(context))
        // Entry 8 is dropped once it is reported as expired, which leaves only id 7 in the stored
        // list.
        assertEquals(listOf(7), List(left.length()) { InApp(left.getString(it)).inAppId })
    }
}
