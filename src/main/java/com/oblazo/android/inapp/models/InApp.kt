/*
 * Models an in-app that is built from JSON text and written back in the same shape by toString, so
 * storing its text and reading it again gives an equal in-app. Three nested classes each read and
 * write one sub-object. customData is kept as a string map, with a JSONObject view of it.
 */
package com.oblazo.android.inapp.models

import org.json.JSONObject

/**
 * An in-app message, as the back end serves it and as it is stored. [toString] gives the JSON
 * that the text constructor reads.
 */
class InApp(
    var inAppId: Int,
    var lastVersionId: Int,
    var isShowOnce: Boolean,
    var creationDate: String?,
    var expiredDate: String?,
    var properties: Properties,
    var cacheTtl: String?,
    var schema: Schema,
    var inAppShow: InAppShow,
    var customData: MutableMap<String, String>,
    var version: Int
) {
    /**
     * The custom data as a JSON object; the database stores it from here.
     */
    var jsonCustomData: JSONObject
        get() = JSONObject(customData)
        set(value) {
            // The setter replaces the map with a new one built from the object's keys rather than
            // merging into the old one.
            customData = toMap(value)
        }

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    constructor(text: String) : this(JSONObject(text))

    /**
     * Missing keys fall back to 0, false or null, and a missing sub-object to an empty one, so the
     * nested fields are never null. For example, "{}" gives id 0 and no code.
     */
    private constructor(json: JSONObject) : this(
        json.optInt(IN_APP_ID),
        json.optInt(LAST_VERSION_ID),
        json.optBoolean(SHOW_ONCE),
        json.optString(CREATION_DATE, null),
        json.optString(EXPIRED_DATE, null),
        Properties(json.optJSONObject(PROPERTIES) ?: JSONObject()),
        json.optString(CACHE_TTL, null),
        Schema(json.optJSONObject(SCHEMA) ?: JSONObject()),
        InAppShow(json.optJSONObject(IN_APP_SHOW) ?: JSONObject()),
        toMap(json.optJSONObject(CUSTOM_DATA) ?: JSONObject()),
        json.optInt(VERSION)
    )

    /**
     * putOpt skips null values, so an absent date stays absent and reads back as null rather than
     * as text.
     */
    override fun toString(): String = JSONObject()
        .put(IN_APP_ID, inAppId)
        .put(LAST_VERSION_ID, lastVersionId)
        .put(SHOW_ONCE, isShowOnce)
        .putOpt(CREATION_DATE, creationDate)
        .putOpt(EXPIRED_DATE, expiredDate)
        .put(PROPERTIES, properties.toJSON())
        .putOpt(CACHE_TTL, cacheTtl)
        .put(SCHEMA, schema.toJSON())
        .put(IN_APP_SHOW, inAppShow.toJSON())
        .put(CUSTOM_DATA, jsonCustomData)
        .put(VERSION, version)
        .toString()

    /**
     * layout and action are built only when their key holds an object, and toJSON writes those
     * same objects back.
     */
    class Properties(json: JSONObject) {
        var contentUrl: String? = json.optString("contentUrl", null)
        var showTime = json.optInt("showTime")
        var numberOfShows = json.optInt("numberOfShows")
        var numberOfClicks = json.optInt("numberOfClicks")
        var dismissForever = json.optBoolean("dismissForever")
        var layout: InAppLayout? = json.optJSONObject("layout")?.let { InAppLayout(it) }
        var action: InAppAction? = json.optJSONObject("action")?.let { InAppAction(it) }

        fun toJSON(): JSONObject = JSONObject()
            .putOpt("contentUrl", contentUrl)
            .put("showTime", showTime)
            .put("numberOfShows", numberOfShows)
            .put("numberOfClicks", numberOfClicks)
            .put("dismissForever", dismissForever)
            .putOpt("layout", layout?.json)
            .putOpt("action", action?.json)
    }

    /**
     * Width and height read as 0 when absent, and InAppNotification treats 0 or less as
     * WRAP_CONTENT.
     */
    class Schema(json: JSONObject) {
        var code: String? = json.optString("code", null)
        var width = json.optInt("width")
        var height = json.optInt("height")

        fun toJSON(): JSONObject = JSONObject().putOpt("code", code).put("width", width).put("height", height)
    }

    class InAppShow(json: JSONObject) {
        var timesShowed = json.optInt("timesShowed")
        var timesClicked = json.optInt("timesClicked")
        /**
         * optBoolean gives false when the key is missing, so a new in-app reads as not dismissed.
         */
        var wasDismissed: Boolean? = json.optBoolean("wasDismissed")

        fun toJSON(): JSONObject = JSONObject()
            .put("timesShowed", timesShowed)
            .put("timesClicked", timesClicked)
            .putOpt("wasDismissed", wasDismissed)
    }

    /**
     * These keys are shared by the reader and by toString. Changing one changes the stored text,
     * and text written under the old key is no longer read.
     */
    companion object {
        private const val IN_APP_ID = "inAppId"
        private const val LAST_VERSION_ID = "lastVersionId"
        private const val SHOW_ONCE = "showOnce"
        private const val CREATION_DATE = "creationDate"
        private const val EXPIRED_DATE = "expiredDate"
        private const val PROPERTIES = "properties"
        private const val CACHE_TTL = "cacheTtl"
        private const val SCHEMA = "schema"
        private const val IN_APP_SHOW = "inAppShow"
        private const val CUSTOM_DATA = "customData"
        private const val VERSION = "version"

        /**
         * Each value goes through getString, which turns non-strings into their text; for example,
         * {"size":10} gives "size" mapped to "10".
         */
        private fun toMap(json: JSONObject): MutableMap<String, String> =
            json.keys().asSequence().associateWith { json.getString(it) }.toMutableMap()

        /**
         * An empty in-app, with every field at its default.
         */
        @JvmStatic
        fun initialization(): InApp = InApp("{}")
    }
}
