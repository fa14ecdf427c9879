/*
 * Storage operations for InApp records: insert, delete, fetch the first stored one, look up by
 * code, and update.
 */
package com.oblazo.android.inapp.dao

import com.oblazo.android.inapp.models.InApp

interface IInAppDao {
    fun addNewInApp(inApp: InApp): Boolean
    fun deleteInApp(inApp: InApp?): Boolean
    fun fetchInApp(): InApp?
    fun searchInApp(code: String): InApp?
    fun updateInAppField(inApp: InApp): Int
}
