/*
 * Queues failed log requests in one SQLite table, one row per request, keyed by an autoincrement
 * id. Rows are added with a count of 0 and read back all at once, in insertion order, as maps of
 * text. Each row is then either deleted by id or has its count raised by updateFrequency, so the
 * caller drives the resend cycle with the id it found in queryAll.
 */
package com.welnemex.sdk.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.black.tools.log.BlackLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Log requests that failed for network reasons, kept with their URL and encoded parameters so
 * LogReportControl can post them again later. "frequency" counts the failed resends.
 */
public class ResendRequestDb extends SQLiteOpenHelper {
    private static final String TAG = "ResendRequestDb";
    private static final String DB_NAME = "sdk_resend_request_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "resend_requests";

    private static final String COL_ID = "_id";
    private static final String COL_URL = "request_url";
    private static final String COL_PARAMS = "re_encoded_request_params";
    private static final String COL_FREQUENCY = "frequency";

    public ResendRequestDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // frequency defaults to 0 in the schema as well as in insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_URL + " TEXT, "
                + COL_PARAMS + " TEXT, "
                + COL_FREQUENCY + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
    }

    public void insert(String requestUrl, String encodedParams) {
        ContentValues values = new ContentValues();
        values.put(COL_URL, requestUrl);
        values.put(COL_PARAMS, encodedParams);
        values.put(COL_FREQUENCY, 0);
        // SQLiteDatabase.insert returns -1 when the row could not be written; the id is logged
        // either way.
        long id = getWritableDatabase().insert(TABLE, null, values);
        BlackLog.showLogD(TAG, "insert -> id:" + id + " url:" + requestUrl);
    }

    /** Every stored request as column name -> value text. */
    public List<HashMap<String, String>> queryAll() {
        List<HashMap<String, String>> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_ID + " ASC")) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (String column : new String[]{COL_ID, COL_URL, COL_PARAMS, COL_FREQUENCY}) {
                    // getString returns integer columns as decimal text, so _id 7 arrives as "7"
                    // and must be parsed before calling updateFrequency or delete.
                    row.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                list.add(row);
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "queryAll -> " + e);
        }
        return list;
    }

    /** Counts one more failed resend; returns the number of rows updated. */
    public int updateFrequency(int id, int frequency) {
        ContentValues values = new ContentValues();
        // Stores the passed value plus one, so the caller passes the count it read: a row read
        // with "2" becomes 3. Returns 0 when no row has that id.
        values.put(COL_FREQUENCY, frequency + 1);
        return getWritableDatabase().update(TABLE, values, COL_ID + "=?", new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        // Deleting an id that no longer exists changes nothing.
        getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(id)});
    }
}
