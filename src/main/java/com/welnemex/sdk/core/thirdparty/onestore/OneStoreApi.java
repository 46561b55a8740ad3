package com.welnemex.sdk.core.thirdparty.onestore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ONE store in-app purchases. The app carries only the ONE store purchase data type (for orders
 * waiting in the reissue loop), not its purchase client: isClassRun probes the client class by
 * name, finds none, and the ONE store channel is off. Purchases and product queries report
 * ERR_OS_MISS_FRAME to the caller.
 */
public class OneStoreApi extends BaseThirdPartyApi {

    public static final String TAG = "OneStoreApi";
    private static final String SDK_CLASS = "com.gaa.sdk.iap.PurchaseClient";
    private static final ErrorInfo ERR_OS_MISS_FRAME = new ErrorInfo(-1, "ONE store SDK is missing");

    private static OneStoreApi instance;

    private OneStoreApi() {
    }

    public static OneStoreApi getInstance() {
        if (instance == null) {
            synchronized (OneStoreApi.class) {
                if (instance == null) {
                    instance = new OneStoreApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        return super.isClassRun(caller, SDK_CLASS);
    }

    public void init(Application application) {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
    }

    /**
     * Re-sends the unconsumed purchases; without the purchase client there are none to query.
     */
    public void launchOrderReissue(Context context) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void queryInAppProducts(Activity activity, ArrayList<String> productIds,
                                   ISDK.Callback<HashMap<String, String>> callback) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
        callback.onError(ERR_OS_MISS_FRAME);
    }

    public void startInAppBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
        callback.onError(ERR_OS_MISS_FRAME);
    }
}
