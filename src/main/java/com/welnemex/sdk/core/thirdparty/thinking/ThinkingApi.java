package com.welnemex.sdk.core.thirdparty.thinking;

import android.app.Application;

import com.welnemex.sdk.core.base.BaseThirdPartyApi;

/**
 * ThinkingData analytics events (device, account, role and payment). The app is built without the
 * ThinkingData SDK: isClassRun probes its entry class by name, finds none, and every event returns
 * at the check without being tracked.
 */
public class ThinkingApi extends BaseThirdPartyApi {

    public static final String TAG = "ThinkingApi";
    private static final String SDK_CLASS = "cn.thinkingdata.android.ThinkingAnalyticsSDK";

    private static ThinkingApi instance;

    private ThinkingApi() {
    }

    public static ThinkingApi getInstance() {
        if (instance == null) {
            synchronized (ThinkingApi.class) {
                if (instance == null) {
                    instance = new ThinkingApi();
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
        // getStackTrace()[2] is the caller of each method, as in the other wrappers.
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void deviceActive() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void accountRegister(String userId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void accountLogin(String userId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void createRole() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void roleLogin() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void roleUp() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void roleLogout() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void completedGuide() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void createOrder(String orderId, String moneyType, String money, String productName, String productId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void payment(String orderId, String moneyType, String money, String productName, String productId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void paymentFail(String orderId, String moneyType, String money, String productName, String productId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }
}
