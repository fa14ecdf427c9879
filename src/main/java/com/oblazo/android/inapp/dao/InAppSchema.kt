/*
 * Lists the inApp table's column names in one fixed order, in a companion so callers need no
 * instance.
 */
package com.oblazo.android.inapp.dao

/**
 * The columns of the inApp table that InAppDao reads.
 */
interface InAppSchema {
    companion object {
        val INAPP_COLUMNS = arrayOf(
            "inAppId", "lastVersionId", "showOnce", "renewalTime", "createdTime", "expiredTime",
            "timesShowed", "timesClicked", "contentUrl", "showTime", "numberOfShows", "numberOfClicks",
            "dismissForever", "version", "code", "width", "height", "wasDismissed", "layout", "action",
            "customData"
        )
    }
}
