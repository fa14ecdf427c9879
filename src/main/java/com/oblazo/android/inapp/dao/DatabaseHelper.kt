/*
 * Creates the single inApp table under the name and version taken from InAppDatabase.
 * SQLiteOpenHelper calls onCreate when the database is first opened and onUpgrade when
 * DATABASE_VERSION rises, and onUpgrade rebuilds the table through onCreate.
 */
package com.oblazo.android.inapp.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, InAppDatabase.DATABASE_NAME, null, InAppDatabase.DATABASE_VERSION) {

    /**
     * Creates the inApp table if it does not exist yet
     */
    override fun onCreate(db: SQLiteDatabase?) {
        // NUMBER and TEXT map to SQLite's numeric and text affinities. There is no primary key or
        // unique constraint, so several rows may share an inAppId or code. These column names must
        // match the ones InAppDao reads and writes.
        db?.execSQL("""
           CREATE TABLE IF NOT EXISTS
            inApp (
                inAppId NUMBER,
                created_at TEXT,
                updated_at TEXT,
                lastVersionId NUMBER,
                showOnce NUMBER,
                renewalTime TEXT,
                createdTime TEXT,
                expiredTime TEXT,
                timesShowed NUMBER,
                timesClicked NUMBER,
                contentUrl TEXT,
                showTime NUMBER,
                numberOfShows NUMBER,
                numberOfClicks NUMBER,
                dismissForever NUMBER,
                version NUMBER,
                code TEXT,
                width NUMBER,
                height NUMBER,
                wasDismissed NUMBER,
                layout TEXT,
                action TEXT,
                customData TEXT
            )
            """)

    }

    /**
     * Drops the inApp table and recreates it, losing all stored data
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.w(InAppDatabase.TAG, "Upgrading database" +
                " from version $oldVersion to " + newVersion + " which destroys all old data")
        // With a null database nothing is dropped or created.
        if(db != null) {
            db.execSQL("DROP TABLE IF EXISTS inApp")
            onCreate(db)
        }
    }
}
