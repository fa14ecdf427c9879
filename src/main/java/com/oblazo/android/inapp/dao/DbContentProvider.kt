/*
 * Wraps the SQLiteDatabase given to it and passes table calls straight through. Subclasses add the
 * mapping from a cursor row to their entity type.
 */
package com.oblazo.android.inapp.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Table access on one open database, for the DAOs.
 */
abstract class DbContentProvider<T>(protected val mDb: SQLiteDatabase) {

    /**
     * Maps the cursor's current row to an entity, and may return null.
     */
    protected abstract fun cursorToEntity(cursor: Cursor): T?

    fun insert(tableName: String, values: ContentValues): Long = mDb.insert(tableName, null, values)

    /**
     * Returns the number of rows deleted. Each ? in selection is filled from selectionArgs, in
     * order.
     */
    fun delete(tableName: String, selection: String, selectionArgs: Array<String>?): Int =
        mDb.delete(tableName, selection, selectionArgs)

    /**
     * Returns every row of the table. The caller owns the cursor and must close it.
     */
    fun query(tableName: String, columns: Array<String>): Cursor =
        mDb.query(tableName, columns, null, null, null, null, null)

    fun query(tableName: String, columns: Array<String>, selection: String?, selectionArgs: Array<String>?,
              groupBy: String?, having: String?, orderBy: String?): Cursor =
        mDb.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy)

    fun update(tableName: String, values: ContentValues, selection: String, selectionArgs: Array<String>?): Int =
        mDb.update(tableName, values, selection, selectionArgs)
}
