/*
 * Local SQLite store for pay-result rows on top of BaseDbHelper, with a fixed database name, table
 * name and version 1. getGoogleResults returns whatever BaseDbHelper.queryResults yields for the
 * "google" key.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.db.BaseDbHelper;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * Google pay 结果表数据库
 */
public class IabResultDatabase extends BaseDbHelper {

    public static final String DATABASE_NAME = "unlock_iabs_result_db";
    public static final String TABLE_NAME = "unlock_iabs_results";
    public static final int DATABASE_VERSION = 1;


    public IabResultDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, TABLE_NAME);
    }

    /**
     * An upgrade only logs, so raising DATABASE_VERSION changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("google pay result db onUpgrade() called");
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> getGoogleResults() {
        return queryResults("google");
    }

}
