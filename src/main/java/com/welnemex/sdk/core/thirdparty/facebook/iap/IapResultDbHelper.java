/*
 * Opens the SQLite store for Facebook cloud purchase results, named by the constants below. It
 * asks BaseDbHelper for the requests saved under the "fbcloud" type, which is the tag
 * FacebookIapHelper gives each request it builds.
 */
package com.welnemex.sdk.core.thirdparty.facebook.iap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.db.BaseDbHelper;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class IapResultDbHelper extends BaseDbHelper {

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "fbcloud_iap_result_db";
    public static final String TABLE_NAME = "fbcloud_iap_results";

    public IapResultDbHelper(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> getFbcloudResults() {
        return queryPayResults("fbcloud");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema version, so an upgrade just logs and leaves the table as it
        // is.
        BlackLog.showLogD("amazon pay result db onUpgrade() called");
    }
}
