/*
 * Keeps ONE store purchase results in a SQLite database and table of their own, leaving storage
 * and queries to BaseDbHelper, and reads them back by the "onestore" type.
 */
package com.welnemex.sdk.core.thirdparty.onestore.iab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.db.BaseDbHelper;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * SQLite store of ONE store purchase results, each saved under the "onestore" type until the SDK
 * server accepts it.
 */
public class OnestoreIabDbHelper extends BaseDbHelper {

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "onestore_iab_result_db";
    public static final String TABLE_NAME = "onestore_iab_results";

    public OnestoreIabDbHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> getOnestoreResults() {
        // The type string has to match the one the results were saved under, or this list comes
        // back without them.
        return queryPayResults("onestore");
    }

    /**
     * At version 1 an upgrade only logs, so raising DB_VERSION would run this and leave the table
     * as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("onestore pay result db onUpgrade() called");
    }
}
