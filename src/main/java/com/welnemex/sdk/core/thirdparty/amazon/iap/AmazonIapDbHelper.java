/*
 * Stores Amazon pay results in their own SQLite database through BaseDbHelper.
 */
package com.welnemex.sdk.core.thirdparty.amazon.iap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.db.BaseDbHelper;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * SQLite store of Amazon purchase results, each saved under the "amazon" type until the SDK server
 * accepts it.
 */
public class AmazonIapDbHelper extends BaseDbHelper {

    /**
     * onUpgrade below only logs, so raising this version leaves the existing table unchanged.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "amazon_iap_result_db";
    public static final String TABLE_NAME = "amazon_iap_results";

    public AmazonIapDbHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> getAmazonResults() {
        // "amazon" matches the PAY_TYPE that AmazonApi gives every request it builds.
        return queryPayResults("amazon");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("amazon pay result db onUpgrade() called");
    }
}
