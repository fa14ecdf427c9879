/*
 * Persists InApp objects in the inApp SQLite table and rebuilds them from query rows, using
 * DbContentProvider's insert, delete, query and update. Writes go through setContentValue, which
 * refills the shared initialValues before addNewInApp or updateInAppField passes contentValue to
 * the base class. Reads go through cursorToEntity. Update and delete match rows by inAppId and
 * search matches by code, while fetchInApp takes whichever row the query yields first. Both reads
 * reuse the cursor field and close it before returning.
 */
package com.oblazo.android.inapp.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.oblazo.android.inapp.models.InApp
import com.oblazo.android.inapp.models.InAppAction
import com.oblazo.android.inapp.models.InAppLayout
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

internal class InAppDao(val context: Context, mDb: SQLiteDatabase) : DbContentProvider<InApp>(mDb), IInAppDao, InAppSchema {

    /**
     * Cast from Cursor to InApp.
     * @param cursor Cursor
     * @return InApp
     */
    public override fun cursorToEntity(cursor: Cursor): InApp? {
        // Starts from the InApp.initialization() defaults, and each column is read only when
        // getColumnIndex finds it, so a projection lacking a column leaves that field at its
        // default.
        val inApp: InApp = InApp.initialization()
        try {
            if (cursor.getColumnIndex("inAppId") != -1) {
                inApp.inAppId = cursor.getInt(cursor.getColumnIndexOrThrow("inAppId"))
            }
            if (cursor.getColumnIndex("createdTime") != -1) {
                inApp.creationDate = cursor.getString(cursor.getColumnIndexOrThrow("createdTime"))
            }
            if (cursor.getColumnIndex("expiredTime") != -1) {
                inApp.expiredDate = cursor.getString(cursor.getColumnIndexOrThrow("expiredTime"))
            }
            if (cursor.getColumnIndex("lastVersionId") != -1) {
                inApp.lastVersionId = cursor.getInt(cursor.getColumnIndexOrThrow("lastVersionId"))
            }
            // Any non-zero value means true.
            if (cursor.getColumnIndex("showOnce") != -1) {
                val showOnce = cursor.getInt(cursor.getColumnIndexOrThrow("showOnce"))
                inApp.isShowOnce = showOnce != 0
            }
            if (cursor.getColumnIndex("renewalTime") != -1) {
                inApp.cacheTtl = cursor.getString(cursor.getColumnIndexOrThrow("renewalTime"))
            }
            if (cursor.getColumnIndex("timesShowed") != -1) {
                val index = cursor.getColumnIndexOrThrow("timesShowed")
                inApp.inAppShow.timesShowed = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("timesClicked") != -1) {
                val index = cursor.getColumnIndexOrThrow("timesClicked")
                inApp.inAppShow.timesClicked = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("contentUrl") != -1) {
                val index = cursor.getColumnIndexOrThrow("contentUrl")
                inApp.properties.contentUrl = cursor.getString(index)
            }
            if (cursor.getColumnIndex("showTime") != -1) {
                val index = cursor.getColumnIndexOrThrow("showTime")
                inApp.properties.showTime = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("numberOfShows") != -1) {
                val index = cursor.getColumnIndexOrThrow("numberOfShows")
                inApp.properties.numberOfShows = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("numberOfClicks") != -1) {
                val index = cursor.getColumnIndexOrThrow("numberOfClicks")
                inApp.properties.numberOfClicks = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("dismissForever") != -1) {
                val dismissForever = cursor.getInt(cursor.getColumnIndexOrThrow("dismissForever"))
                inApp.properties.dismissForever = dismissForever != 0
            }
            if (cursor.getColumnIndex("version") != -1) {
                inApp.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"))
            }
            if (cursor.getColumnIndex("wasDismissed") != -1) {
                val wasDismissed = cursor.getInt(cursor.getColumnIndexOrThrow("wasDismissed"))
                inApp.inAppShow.wasDismissed = wasDismissed != 0
            }
            if (cursor.getColumnIndex("layout") != -1) {
                val layoutContent = cursor.getString(cursor.getColumnIndexOrThrow("layout"))
                // A NULL layout keeps the default. Malformed JSON throws JSONException, which the
                // catch below turns into a null result for the whole row.
                if (layoutContent != null) {
                    inApp.properties.layout = InAppLayout(JSONObject(layoutContent))
                }
            }
            if (cursor.getColumnIndex("action") != -1) {
                val actionData = cursor.getString(cursor.getColumnIndexOrThrow("action"))
                if (actionData != null) {
                    inApp.properties.action = InAppAction(JSONObject(actionData))
                }
            }
            if (cursor.getColumnIndex("customData") != -1) {
                val dataContent = cursor.getString(cursor.getColumnIndexOrThrow("customData"))
                if (dataContent != null) {
                    inApp.jsonCustomData = JSONObject(dataContent)
                    // Each top-level key is copied into customData with getString, so values
                    // arrive in string form, e.g. {"n":5} gives n mapped to "5".
                    val keys: MutableIterator<String> = inApp.jsonCustomData.keys()

                    while(keys.hasNext()) {
                        val key = keys.next()
                        val value = inApp.jsonCustomData.getString(key)
                        inApp.customData.put(key, value)
                    }

                }
            }
            if (cursor.getColumnIndex("code") != -1) {
                val index = cursor.getColumnIndexOrThrow("code")
                inApp.schema.code = cursor.getString(index)
            }
            if (cursor.getColumnIndex("width") != -1) {
                val index = cursor.getColumnIndexOrThrow("width")
                inApp.schema.width = cursor.getInt(index)
            }
            if (cursor.getColumnIndex("height") != -1) {
                val index = cursor.getColumnIndexOrThrow("height")
                inApp.schema.height = cursor.getInt(index)
            }
        } catch (e: Exception) {
            // Any failure, including a read from an empty cursor, discards the partly filled InApp
            // and returns null.
            e.printStackTrace()
            return null
        }
        return inApp
    }

    /**
     * Fills the content values with the InApp data.
     * @param inApp InApp
     * @param isNew is a new database entry
     */
    private fun setContentValue(inApp: InApp, isNew: Boolean) {
        // Rebuilt on every call, so columns set for a previous InApp never carry into the next
        // insert or update.
        initialValues = ContentValues()
        // Local time with no zone or milliseconds; Locale.US keeps the digits fixed whatever the
        // device locale.
        val dateFormat: Format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // created_at is written only on insert, so updates keep the original value while
        // updated_at is refreshed.
        if (isNew) {
            initialValues.put("created_at", dateFormat.format(System.currentTimeMillis()))
        }
        initialValues.put("updated_at", dateFormat.format(System.currentTimeMillis()))
        initialValues.put("inAppId", inApp.inAppId)
        // Nullable fields are put only when non-null. On update, an omitted column keeps its
        // stored value; on insert, it stays NULL.
        inApp.creationDate?.let { initialValues.put("createdTime", it) }
        inApp.expiredDate?.let { initialValues.put("expiredTime", it) }
        initialValues.put("lastVersionId", inApp.lastVersionId)
        initialValues.put("showOnce", if(inApp.isShowOnce) 1 else 0)
        inApp.cacheTtl?.let { initialValues.put("renewalTime", it) }
        initialValues.put("timesShowed", inApp.inAppShow.timesShowed)
        initialValues.put("timesClicked", inApp.inAppShow.timesClicked)
        inApp.properties.contentUrl?.let { initialValues.put("contentUrl", it) }
        initialValues.put("showTime", inApp.properties.showTime)
        initialValues.put("numberOfShows", inApp.properties.numberOfShows)
        initialValues.put("numberOfClicks", inApp.properties.numberOfClicks)
        initialValues.put("version", inApp.version)
        inApp.schema.code?.let { initialValues.put("code", it) }
        initialValues.put("width", inApp.schema.width)
        initialValues.put("height", inApp.schema.height)
        initialValues.put("dismissForever", if(inApp.properties.dismissForever) 1 else 0)
        // A null wasDismissed leaves the column untouched rather than writing 0.
        inApp.inAppShow.wasDismissed?.let { initialValues.put("wasDismissed", if(it) 1 else 0) }
        // Layout and action are stored as their toString text and parsed back as JSONObject in
        // cursorToEntity.
        inApp.properties.layout?.let {initialValues.put("layout", it.toString()) }
        inApp.properties.action?.let { initialValues.put("action", it.toString()) }
        // Always written, as the JSON text of jsonCustomData, which cursorToEntity parses back key
        // by key.
        initialValues.put("customData", inApp.jsonCustomData.toString())
    }

    /**
     * Holds the cursor of the latest fetchInApp or searchInApp query and is replaced on each call.
     */
    private var cursor: Cursor? = null
    /**
     * Filled by setContentValue and read through contentValue by insert and update.
     */
    var initialValues: ContentValues = ContentValues()

    /**
     * Returns the ContentValues object to set to save the InApp data in the DB.
     */
    val contentValue: ContentValues
        get() = initialValues

    /**
     * Add new InApp in the db
     * @return true if the InApp was inserted
     */
    override fun addNewInApp(inApp: InApp): Boolean {
        // Must run before the insert, because contentValue returns whatever initialValues holds at
        // that moment.
        setContentValue(inApp, true)
        // Any result above zero counts as inserted.
        return super.insert("inApp", contentValue) > 0
    }

    /**
     * Delete the InApp with the given id from the db
     * @return Results of delete
     */
    override fun deleteInApp(inApp: InApp?): Boolean {
        // The selection is built as text: inAppId 7 gives inAppId=7, and a null inApp gives
        // inAppId=null.
        return super.delete("inApp", "inAppId" + "=" + inApp?.inAppId, null) > 0
    }

    /**
     * Get Db stored InApp
     * @return Current InApp
     */
    override fun fetchInApp(): InApp? {
        // No selection is given, so the first row in query order is used. If the table is empty,
        // the reads in cursorToEntity throw and it returns null. The cursor is closed in both
        // cases.
        cursor = super.query("inApp", InAppSchema.INAPP_COLUMNS)
        return if (cursor != null) {
            cursor!!.moveToFirst()
            cursorToEntity(cursor!!).also { cursor!!.close() }
        } else {
            null
        }
    }

    /**
     * Get Db stored InApp by code
     * @return Current InApp
     */
    override fun searchInApp(code: String): InApp? {
        // sqlEscapeString wraps the code in single quotes and doubles any inner quote, e.g. it's
        // becomes 'it''s', so the code is compared as a literal string.
        cursor = super.query(
            "inApp", InAppSchema.INAPP_COLUMNS,
            "code" + "=" + DatabaseUtils.sqlEscapeString(code),
            null, null,
            null, null
        )
        if (cursor != null) {
            cursor!!.moveToFirst()
            // An empty result is checked here, and the cursor is closed before null is returned.
            return if (cursor!!.count > 0) {
                cursorToEntity(cursor!!).also { cursor!!.close() }
            } else {
                cursor!!.close()
                null
            }
        }
        return null
    }

    /**
     * Update InApp using the current InApp id.
     * @param inApp InApp
     * @return Results of update
     */
    override fun updateInAppField(inApp: InApp): Int {
        // isNew is false, so created_at is not overwritten. The row is matched by inAppId, so
        // every row with that id receives the same values.
        setContentValue(inApp, false)
        return super.update(
            "inApp",
            contentValue,
            "inAppId" + "=" + inApp.inAppId,
            null
        )
    }

}
