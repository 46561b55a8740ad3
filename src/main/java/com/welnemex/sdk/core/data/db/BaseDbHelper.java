/*
 * Keeps store purchase results in a SQLite table whose name comes from the subclass, so they can
 * be read back and sent again until removed. insertPayResult writes a row from an
 * IabPayResultRequest. queryPayResults rebuilds the requests of one pay type in insertion order,
 * remove deletes by order id, and containsOrder checks whether an order is stored. The core
 * methods are synchronized on the helper, so calls on one instance never overlap, and the
 * unsynchronized wrappers get the same locking by delegating to them.
 */
package com.welnemex.sdk.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * One table of store purchase results waiting to be confirmed by the SDK server. Each store keeps
 * its own database (subclasses give name, version and table); rows stay until the server accepts
 * the result, so the order reissue loop can send them again.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "BaseDbHelper";

    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_PRODUCT_ID = "product_id";
    private static final String COL_ORIGINAL_JSON = "original_json";
    private static final String COL_SIGNATURE = "signature";
    private static final String COL_PAY_TYPE = "pay_type";

    /**
     * Held only to pass into each IabPayResultRequest that queryPayResults rebuilds.
     */
    private final Context context;
    private final String tableName;

    public BaseDbHelper(Context context, String dbName, int version, String tableName) {
        super(context, dbName, null, version);
        this.context = context;
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id AUTOINCREMENT records insertion order for queryPayResults. order_id is UNIQUE, which
        // is what lets insertPayResult replace an earlier result for the same order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ORDER_ID + " TEXT UNIQUE, "
                + COL_USER_ID + " TEXT, "
                + COL_PRODUCT_ID + " TEXT, "
                + COL_ORIGINAL_JSON + " TEXT, "
                + COL_SIGNATURE + " TEXT, "
                + COL_PAY_TYPE + " TEXT)");
    }

    /** Stores a purchase result; a row with the same order id is replaced. */
    public synchronized void insertPayResult(RechargeEntity.IabPayResultRequest request) {
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, request.getOrderId());
        values.put(COL_USER_ID, request.getUserId());
        values.put(COL_PRODUCT_ID, request.getProductId());
        values.put(COL_ORIGINAL_JSON, request.getOriginalJson());
        values.put(COL_SIGNATURE, request.getPurchaseSignature());
        values.put(COL_PAY_TYPE, request.getPayType());
        // SQLite's REPLACE deletes the old row and inserts a new one, so a re-saved order gets a
        // new, larger _id and moves to the end of the queryPayResults order.
        getWritableDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        BlackLog.showLogD(TAG, "insert " + tableName + " order:" + request.getOrderId());
    }

    public void insertResult(RechargeEntity.IabPayResultRequest request) {
        insertPayResult(request);
    }

    public synchronized boolean containsOrder(String orderId) {
        // A null order id is reported as absent without a query.
        if (orderId == null) {
            return false;
        }
        try (Cursor cursor = getReadableDatabase().query(tableName, new String[]{COL_ORDER_ID},
                COL_ORDER_ID + "=?", new String[]{orderId}, null, null, null)) {
            // True as soon as one row matches.
            return cursor.moveToFirst();
        }
    }

    /** All stored results of one pay type ("google", "samsung", ...), oldest first. */
    public synchronized ArrayList<RechargeEntity.IabPayResultRequest> queryPayResults(String payType) {
        ArrayList<RechargeEntity.IabPayResultRequest> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(tableName, null, COL_PAY_TYPE + "=?",
                new String[]{payType}, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                // The product id is not a constructor argument, so it is set separately right
                // after construction.
                RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(context,
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_ORDER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_USER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_ORIGINAL_JSON)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_SIGNATURE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_PAY_TYPE)));
                request.setProductId(cursor.getString(cursor.getColumnIndexOrThrow(COL_PRODUCT_ID)));
                results.add(request);
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "query " + tableName + " -> " + e);
        }
        return results;
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> queryResults(String payType) {
        return queryPayResults(payType);
    }

    public synchronized void remove(RechargeEntity.IabPayResultRequest request) {
        // A null request or a null order id deletes nothing.
        if (request == null || request.getOrderId() == null) {
            return;
        }
        // rows is 0 when the order was already gone, and that case is only logged.
        int rows = getWritableDatabase().delete(tableName, COL_ORDER_ID + "=?", new String[]{request.getOrderId()});
        BlackLog.showLogD(TAG, "remove " + tableName + " order:" + request.getOrderId() + " rows:" + rows);
    }

    public void removeResult(RechargeEntity.IabPayResultRequest request) {
        remove(request);
    }
}
