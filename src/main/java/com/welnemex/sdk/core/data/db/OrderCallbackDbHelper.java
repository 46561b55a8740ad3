/*
 * Keeps one row per order id with the time of its first and last send and a try count.
 * getOrderState reads and updates that row in one synchronized call to choose between sending,
 * waiting and dropping. Age is measured from first_time, which is written once and never updated,
 * so retries do not extend an order's life. The pause is measured from last_time, which moves only
 * when the answer is send.
 */
package com.welnemex.sdk.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

/**
 * Remembers, per order, when the reissue loop first and last tried to send a stored purchase
 * result to the SDK server, and decides whether it is sent now, later, or dropped.
 */
public class OrderCallbackDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "OrderCallbackDbHelper";
    private static final String DB_NAME = "sdk_order_callback_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "order_callbacks";

    /** Results older than this are given up (the stores refund unacknowledged purchases by then). */
    private static final long MAX_AGE_MS = 30L * 24 * 60 * 60 * 1000;
    /** Minimum pause between two tries of the same order after app launch. */
    private static final long MIN_INTERVAL_MS = 60L * 1000;

    /** Drop the stored result. */
    private static final int STATE_EXPIRED = -1;
    /** Skip this round. */
    private static final int STATE_WAIT = 0;
    /** Send now. */
    private static final int STATE_SEND = 1;

    public OrderCallbackDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "order_id TEXT PRIMARY KEY, "
                + "first_time INTEGER, "
                + "last_time INTEGER, "
                + "times INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
    }

    /**
     * @param appLaunchFirst true on the first round after the app started: every order is sent.
     * @return STATE_SEND, STATE_WAIT or STATE_EXPIRED
     */
    public synchronized int getOrderState(RechargeEntity.IabPayResultRequest request, boolean appLaunchFirst) {
        String orderId = request.getOrderId();
        // Without an order id nothing can be tracked, so the result is always sent and no row is
        // written.
        if (orderId == null) {
            return STATE_SEND;
        }
        long now = System.currentTimeMillis();
        SQLiteDatabase db = getWritableDatabase();
        // -1 marks "no row found", because any stored first_time is a real clock value.
        long firstTime = -1;
        long lastTime = 0;
        int times = 0;
        try (Cursor cursor = db.query(TABLE, new String[]{"first_time", "last_time", "times"},
                "order_id=?", new String[]{orderId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                firstTime = cursor.getLong(0);
                lastTime = cursor.getLong(1);
                times = cursor.getInt(2);
            }
        }
        // First sighting: a row is created with times 1 and the result is sent at once.
        if (firstTime < 0) {
            ContentValues values = new ContentValues();
            values.put("order_id", orderId);
            values.put("first_time", now);
            values.put("last_time", now);
            values.put("times", 1);
            db.insert(TABLE, null, values);
            return STATE_SEND;
        }
        // The tracking row is removed together with the expired answer; the log keeps the number
        // of tries.
        if (now - firstTime > MAX_AGE_MS) {
            db.delete(TABLE, "order_id=?", new String[]{orderId});
            BlackLog.showLogW(TAG, "getOrderState -> expired order:" + orderId + " tries:" + times);
            return STATE_EXPIRED;
        }
        // Outside the first round after launch, a try within a minute of the last one waits.
        // Example: sent at 0 s, a check at 30 s gives WAIT and a check at 90 s gives SEND with
        // times 2. appLaunchFirst skips this check but not the age check above it.
        if (!appLaunchFirst && now - lastTime < MIN_INTERVAL_MS) {
            return STATE_WAIT;
        }
        // Records this send, so the next pause is measured from now.
        ContentValues values = new ContentValues();
        values.put("last_time", now);
        values.put("times", times + 1);
        db.update(TABLE, values, "order_id=?", new String[]{orderId});
        return STATE_SEND;
    }
}
