/*
 * Wraps one SQLite table that queues analytics records until they are uploaded. open creates or
 * opens the file through a helper, addRecord appends a row, readRecords returns the oldest rows as
 * JSON, and deleteRecords removes every row up to a given id. Autoincrement ids make id order the
 * same as insertion order, which lets an upload remember only the last id it sent. The static
 * database field is shared by all methods, each synchronized on the class.
 */
package com.cocos.analytics.queue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.AnalyticsLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored analytics records, one row each (id, type, data as UTF-8 JSON), in the agent's
 * Context. The scheduler and the upload thread share it, so every access is synchronized.
 */
public final class EventDatabase {
    private static final String TABLE = "records";
    private static SQLiteDatabase database = null;

    public static synchronized void open() {
        try {
            // The helper takes the agent's Context, so CAAgent.init must have set the shared
            // instance before open runs. At version 1 with an empty onUpgrade, the table is only
            // created, never migrated.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(CAAgent.sharedInstance().getContext(), "cocos_analytics.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            AnalyticsLog.exception(e);
            // On failure the field is left null, so isOpen reports false.
            database = null;
        }
    }

    public static synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public static synchronized void addRecord(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        database.insert(TABLE, null, values);
    }

    public static synchronized long getRecordCount() {
        return DatabaseUtils.queryNumEntries(database, TABLE);
    }

    /**
     * The oldest records, at most limit, as {"id", "type", "event"} objects in id order.
     */
    static synchronized JSONArray readRecords(int limit) throws JSONException {
        JSONArray records = new JSONArray();
        // Ordering by id and limiting the row count yields the oldest records. For example, with
        // ids 3 to 250 stored and a limit of 100, ids 3 to 102 come back.
        try (Cursor cursor = database.query(TABLE, new String[]{"id", "type", "data"}, null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                record.put("id", cursor.getLong(0));
                record.put("type", cursor.getString(1));
                // The blob is decoded as UTF-8 and parsed back into an object. A row whose data is
                // not a JSON object makes JSONException escape to the caller.
                record.put("event", new JSONObject(new String(cursor.getBlob(2), StandardCharsets.UTF_8)));
                records.put(record);
            }
        }
        return records;
    }

    /**
     * Deletes the records up to lastId, those an upload has sent.
     */
    static synchronized void deleteRecords(long lastId) {
        // Deletes by an id bound rather than by the exact rows read. After rows 3 to 102 are
        // uploaded, rows added meanwhile have higher ids and survive.
        database.delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
    }
}
