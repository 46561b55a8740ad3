package com.welnemex.sdk.core.thirdparty.firebase;

import android.app.Application;

import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Firebase push (messaging token, installation id) and Crashlytics keys. The app is built without
 * Firebase: isClassRun probes FirebaseApp by name, finds none, the push lookups answer
 * ERR_FIREBASE_MISS_FRAME (LogReportControl then sends no push report) and the Crashlytics calls do
 * nothing.
 */
public class FirebaseApi extends BaseThirdPartyApi {

    public static final String TAG = "FirebaseApi";
    static final String SDK_CLASS = "com.google.firebase.FirebaseApp";
    private static final ErrorInfo ERR_FIREBASE_MISS_FRAME = new ErrorInfo(-1, "Firebase SDK is missing");

    private static FirebaseApi instance;

    private FirebaseApi() {
    }

    public static FirebaseApi getInstance() {
        if (instance == null) {
            synchronized (FirebaseApi.class) {
                if (instance == null) {
                    instance = new FirebaseApi();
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

    public void getPushToken(ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void getPushId(ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void setCrashlyticsUserIdentifier(String userId) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void setCrashlyticsRoleInfo() {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    private void reportOff(StackTraceElement caller, ISDK.Callback<String> callback) {
        // isClassRun logs which class is missing and who asked.
        isClassRun(caller);
        if (callback != null) {
            callback.onError(ERR_FIREBASE_MISS_FRAME);
        }
    }
}
