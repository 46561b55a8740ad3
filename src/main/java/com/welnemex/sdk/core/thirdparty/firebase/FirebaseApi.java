/*
 * Wraps Firebase Messaging, Installations and Crashlytics behind one singleton. Every public call
 * first runs isClassRun with the stack frame of whoever called it, and returns silently when the
 * check fails. In that case a passed callback is never called, so callers must not wait on it when
 * Firebase is absent. The token and installation id requests both go through answer, which maps a
 * finished Task to exactly one callback call. Crashlytics role keys are read from GameRoleInfo at
 * the moment of the call, so setCrashlyticsRoleInfo must run after the role has been updated.
 */
package com.welnemex.sdk.core.thirdparty.firebase;

import android.app.Application;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Firebase push (messaging token, installation id) and Crashlytics keys (user id, role). The
 * Firebase app itself is started by FirebaseInitHelper.
 */
public class FirebaseApi extends BaseThirdPartyApi {

    public static final String TAG = "FirebaseApi";

    /**
     * Created lazily under the class lock and kept for the process, like the other wrappers'
     * singletons.
     */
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
        try {
            return super.isClassRun(caller, FirebaseApp.class, FirebaseMessaging.class,
                    FirebaseInstallations.class, FirebaseCrashlytics.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void init(Application application) {
        // The class check that follows only logs or returns a result that is dropped, so init
        // gives no sign of whether Firebase is present.
        super.init();
        // getStackTrace()[2] is the caller of each method, as in the other wrappers.
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    /**
     * The messaging token; an error when the device has none.
     */
    public void getPushToken(ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The error text is both logged and used as the ErrorInfo message, with code -1.
        answer(FirebaseMessaging.getInstance().getToken(), "get token error", callback);
    }

    /**
     * The Firebase installation id; an error when there is none.
     */
    public void getPushId(ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        answer(FirebaseInstallations.getInstance().getId(), "get push id error", callback);
    }

    public void setCrashlyticsUserIdentifier(String userId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The id is passed to Crashlytics unchanged, including null or "".
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * The role the game reported last.
     */
    public void setCrashlyticsRoleInfo() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        GameRoleInfo role = GameRoleInfo.getInstance();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Each key is overwritten on every call, so Crashlytics keeps only the role of the latest
        // call.
        crashlytics.setCustomKey("server_id", role.getServerId());
        crashlytics.setCustomKey("server_name", role.getServerName());
        crashlytics.setCustomKey("role_id", role.getRoleId());
        crashlytics.setCustomKey("role_name", role.getRoleName());
        crashlytics.setCustomKey("role_level", role.getRoleLevel());
    }

    /**
     * The listener is added without an executor, so Play services runs it on the main thread once
     * the task completes. A failed task and a successful one with a null or empty result both end
     * in onError, so onSuccess always gets a non-empty string.
     */
    private static void answer(Task<String> task, String error, ISDK.Callback<String> callback) {
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful() && !TextUtils.isEmpty(done.getResult())) {
                callback.onSuccess(done.getResult());
            } else {
                BlackLog.showLogI(TAG, error);
                callback.onError(new ErrorInfo(-1, error));
            }
        });
    }
}
