/*
 * Checks the database for a stored dismissal of an in-app, opening and closing a database on each
 * call.
 */
package com.oblazo.android.inapp.Utils

import android.content.Context
import com.oblazo.android.inapp.dao.InAppDatabase
import com.oblazo.android.inapp.models.InApp

object PopUpUtils {
    /**
     * Whether the stored in-app with the code of [inApp] was dismissed.
     */
    @JvmStatic
    fun isInAppDismissForever(context: Context, inApp: InApp): Boolean {
        // Without a code the answer is false and no database is opened.
        val code = inApp.schema.code ?: return false
        val database = InAppDatabase(context).open()
        val stored = database.mInAppDao?.searchInApp(code)
        database.close()
        return stored?.inAppShow?.wasDismissed == true
    }
}
