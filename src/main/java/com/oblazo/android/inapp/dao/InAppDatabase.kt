/*
 * Opens the inApp SQLite database through DatabaseHelper and exposes an InAppDao bound to its
 * writable connection. mInAppDao stays null until open is called, and close releases the helper.
 */
package com.oblazo.android.inapp.dao

import android.content.Context

internal class InAppDatabase(val context: Context) {

    companion object {
        internal const val DATABASE_NAME = "inAppDatabase.db"
        /**
         * Raising this makes DatabaseHelper.onUpgrade drop and recreate the inApp table, deleting
         * all stored rows.
         */
        internal const val DATABASE_VERSION = 1
        internal const val TAG = "InAppDatabase"
    }

    private var mDbHelper: DatabaseHelper? = null
    var mInAppDao:  InAppDao? = null

    fun close() {
        mDbHelper?.close()
    }

    /**
     * Let you open the connection with the SQL data base
     * @return this database
     */
    fun open(): InAppDatabase {
        mDbHelper = DatabaseHelper(context)
        mDbHelper?.writableDatabase?.let { writeConnection ->
            mInAppDao = InAppDao(context, writeConnection)
        }
        return this
    }

}
