/*
 * Fills the UG store slot with a singleton whose product query always fails. The request never
 * reaches a store, and the callback gets state 2 on the calling thread before queryProducts
 * returns.
 */
package com.welnemex.sdk.core.thirdparty.ug;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UG store product catalogue. The app is built without the UG store SDK: isClassRun probes its
 * class by name, finds none, and every query answers ERR_UGC_UNAVAILABLE. Its state 2 is the one
 * RechargeControl treats as "UG not available", so it falls back to the market channel's own
 * product query.
 */
public class UgcApi extends BaseThirdPartyApi {

    public static final String TAG = "UgcApi";
    /**
     * Checked by name, so this class builds without the UG SDK on the classpath.
     */
    private static final String SDK_CLASS = "com.ug.sdk.UGSdk";
    /** State 2 makes RechargeControl query the market channel instead. */
    private static final ErrorInfo ERR_UGC_UNAVAILABLE = new ErrorInfo(2, "UG store is not available");

    private static UgcApi instance;

    private UgcApi() {
    }

    public static UgcApi getInstance() {
        if (instance == null) {
            synchronized (UgcApi.class) {
                if (instance == null) {
                    instance = new UgcApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        // Ignores the classes passed and checks only SDK_CLASS.
        return super.isClassRun(caller, SDK_CLASS);
    }

    public void queryProducts(Activity activity, ArrayList<String> productIds, String productType,
                              ISDK.Callback<HashMap<String, String>> callback) {
        // isClassRun logs which class is missing and who asked.
        isClassRun(Thread.currentThread().getStackTrace()[2]);
        // The activity, product ids and type are never read, and callback must not be null.
        callback.onError(ERR_UGC_UNAVAILABLE);
    }
}
