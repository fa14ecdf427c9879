/*
 * Mutable model of a push notification. Every property starts with a default (null, 0, false, or
 * true for isDisposable), so an instance can be filled one field at a time. The companion holds
 * string constants whose values mostly repeat the property names.
 */
package com.oblazo.android.commons.models

import java.util.ArrayList

/**
 * Clase de push
 *
 */
open class CorePush {
    /**
     * id and pushId are separate integers, and both default to 0.
     */
    var id = 0

    var title: String? = null

    var body: String? = null

    var icon: String? = null

    var image: String? = null

    var gif: ArrayList<String>? = null

    var data: String? = null

    var campaignId: String? = null

    var sendingId: String? = null

    var appKey: String? = null

    var pushId = 0

    var securedData: String? = null

    var layout: Layout? = null

    var isDisposable = true

    var journeyStateId = 0

    var silent: Boolean = false

    companion object {
        const val EXTRA_PUSH = "com.oblazo.android.EXTRA_PUSH"
        const val ID = "id"
        const val TITLE = "title"
        const val BODY = "body"
        const val ICON = "icon"
        const val IMAGE = "image"
        const val GIF = "gif"
        const val DATA = "data"
        const val CAMPAIGN_ID = "campaignId"
        const val SENDING_ID = "sendingId"
        const val PUSH_ID = "pushId"
        const val ISDISPOSABLE = "isDisposable"
        const val LAYOUT = "layout"
        const val APP_KEY = "appKey"
        const val JOURNEY_STATE_ID = "journeyStateId"
        const val SILENT = "silent"
        /**
         * SECUREDKEY, ACTION and BUTTONS have no matching property in this class.
         */
        const val SECUREDKEY = "securedKey"
        const val SECUREDDATA = "securedData"
        const val ACTION = "action"
        const val BUTTONS = "buttons"
    }
}
