/*
 * Local SQLite store for Samsung pay results, built on BaseDbHelper with its own database name,
 * version 1 and table.
 */
package com.welnemex.sdk.core.thirdparty.samsung.iab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.db.BaseDbHelper;
import com.welnemex.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * 支付结果 数据库
 */
public class SamsungPayResultDb extends BaseDbHelper {

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "samsung_iabs_result_db";
    public static final String TABLE_NAME = "samsung_iabs_results";

    public SamsungPayResultDb(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    /**
     * 支付信息查询
     *
     * @return 支付结果
     */
    public ArrayList<RechargeEntity.IabPayResultRequest> queryPaidResults() {
        // Rows are selected by the samsung tag that IabOrderHandler and SamsungOrderRemedial give
        // each request.
        return queryResults("samsung");
    }

    /**
     * Only logs, so raising DB_VERSION does not change the table layout by itself.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("samsung pay result db onUpgrade() called");
    }
}
