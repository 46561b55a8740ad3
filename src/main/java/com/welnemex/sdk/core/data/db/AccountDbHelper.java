/*
 * Stores one row per account name, holding its password text and last-save time, in a single
 * SQLite table that SQLiteOpenHelper opens on first use. The single-value getters all go through
 * readColumn, which reads one column of the row keyed by the account name and returns null when
 * there is no row. Each public getter then replaces that null with its own default. insertAccount
 * replaces a whole row, while updateAccount only changes rows that already exist.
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
import java.util.Map;

/**
 * Accounts remembered on this device: account name, password (Base64, encoded by the caller) and
 * the time of the last save in milliseconds, kept as text.
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AccountDbHelper";
    private static final String DB_NAME = "sdk_account_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "accounts";

    private static final String COL_ACCOUNT = "account";
    private static final String COL_PASSWORD = "password";
    private static final String COL_TIME = "time";

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The account column is the primary key, so a name has at most one row. time is TEXT, so
        // it is stored and read back as text, and only the cast in getAllAccounts orders it as a
        // number.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COL_ACCOUNT + " TEXT PRIMARY KEY, "
                + COL_PASSWORD + " TEXT, "
                + COL_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version change; the table keeps the layout created by onCreate.
        BlackLog.showLogD(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
    }

    public boolean hasAccount(String account) {
        // Reads the key column itself, so the result is true only when a row with this name
        // exists, and false for a null name.
        return readColumn(account, COL_ACCOUNT) != null;
    }

    public void insertAccount(String account, String password, String time) {
        ContentValues values = new ContentValues();
        values.put(COL_ACCOUNT, account);
        values.put(COL_PASSWORD, password);
        values.put(COL_TIME, time);
        // With CONFLICT_REPLACE, saving a name that already exists replaces its row instead of
        // failing on the primary key, so this call also serves as an update.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAccount(String account, String password, String time) {
        ContentValues values = new ContentValues();
        values.put(COL_PASSWORD, password);
        values.put(COL_TIME, time);
        // Changes only an existing row: for an unknown name no row matches, nothing is inserted
        // and the call returns without error.
        getWritableDatabase().update(TABLE, values, COL_ACCOUNT + "=?", new String[]{account});
    }

    /** Number of rows deleted (1 when the account was stored). */
    public int deleteAccount(String account) {
        return getWritableDatabase().delete(TABLE, COL_ACCOUNT + "=?", new String[]{account});
    }

    /** Stored (Base64) password, "" when the account is unknown. */
    public String getPassword(String account) {
        String pwd = readColumn(account, COL_PASSWORD);
        return pwd == null ? "" : pwd;
    }

    /** Last save time in milliseconds as text, "0" when the account is unknown. */
    public String getTime(String account) {
        String time = readColumn(account, COL_TIME);
        // An empty stored value also becomes "0", so the result is never empty.
        return time == null || time.isEmpty() ? "0" : time;
    }

    public String getSaveTime(String account) {
        return getTime(account);
    }

    /** Every account, newest save first; each map holds "account", "password" and "time". */
    public List<Map<String, String>> getAllAccounts() {
        List<Map<String, String>> list = new ArrayList<>();
        // CAST(time AS INTEGER) sorts by number, not text: saves at "40000" and "5000" come out
        // 40000 first, whereas a text sort would put "5000" first because '5' is greater than '4'.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null,
                "CAST(" + COL_TIME + " AS INTEGER) DESC")) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(COL_ACCOUNT, cursor.getString(cursor.getColumnIndexOrThrow(COL_ACCOUNT)));
                row.put(COL_PASSWORD, cursor.getString(cursor.getColumnIndexOrThrow(COL_PASSWORD)));
                row.put(COL_TIME, cursor.getString(cursor.getColumnIndexOrThrow(COL_TIME)));
                list.add(row);
            }
        }
        return list;
    }

    private String readColumn(String account, String column) {
        // A null name returns null without running a query.
        if (account == null) {
            return null;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column},
                COL_ACCOUNT + "=?", new String[]{account}, null, null, null)) {
            // Takes the first matching row only; null means either no row or a row whose column
            // holds NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
