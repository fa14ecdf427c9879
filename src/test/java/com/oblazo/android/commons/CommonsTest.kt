/*
 * Checks the commons validations against values stored in preferences, and checks that a push
 * action round-trips from text or from a JSONObject.
 */
package com.oblazo.android.commons

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.oblazo.android.commons.models.CorePushAction
import com.oblazo.android.commons.utils.CorePreferenceUtils
import com.oblazo.android.commons.utils.CoreValidations
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun validationsOfStoredValues() {
        // Each case is stored before the check, because isAppKeyFormat reads the stored key. These
        // pairs pin that null, empty, blank, "null" and "abc" fail while "abcd" passes.
        val appKeys = mapOf(null to false, "" to false, "    " to false, "null" to false, "abc" to false, "abcd" to true)
        for ((appKey, valid) in appKeys) {
            CorePreferenceUtils.setAppKey(context, appKey)
            assertEquals("app key $appKey", valid, CoreValidations.isAppKeyFormat(context))
        }
        // The same applies to the external id: seven digits fail and eight pass.
        val externalIds = mapOf(null to false, "        " to false, "null" to false, "1234567" to false, "12345678" to true)
        for ((externalId, valid) in externalIds) {
            CorePreferenceUtils.setExternalId(context, externalId)
            assertEquals("external id $externalId", valid, CoreValidations.isExternalIdFormat(context))
        }
        // isValidated takes the value directly, and a single space counts as valid here.
        val values = mapOf(null to false, "" to false, "null" to false, " " to true, "a" to true)
        for ((value, valid) in values) {
            assertEquals("value $value", valid, CoreValidations.isValidated(value))
        }
    }

    @Test
    fun pushActionFromTextOrObject() {
        // The text is written as JSONObject.toString writes it, with the slash escaped, so both
        // constructors must return identical text.
        val json = """{"type":"url","url":"https:\/\/example.com"}"""
        assertEquals(json, CorePushAction(json).toString())
        assertEquals(json, CorePushAction(JSONObject(json)).toString())
        // Text that is not a JSON object must throw JSONException.
        assertThrows(JSONException::class.java) { CorePushAction("{not json") }
    }
}
