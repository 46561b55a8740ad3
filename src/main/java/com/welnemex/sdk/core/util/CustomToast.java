/*
 * Keeps one shared instance bound to the most recently requested activity, and shows each message
 * by cancelling the previous Toast before creating the next one on the UI thread.
 */
package com.welnemex.sdk.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast per activity: a new message replaces the one still showing instead of queueing
 * behind it.
 */
public class CustomToast {

    private static CustomToast sInstance;

    private final Activity activity;
    private Toast toast;

    private CustomToast(Activity activity) {
        this.activity = activity;
    }

    public static synchronized CustomToast getInstance(Activity activity) {
        // Passing a different activity builds a fresh instance. The earlier instance and its toast
        // can no longer be reached through getInstance.
        if (sInstance == null || sInstance.activity != activity) {
            sInstance = new CustomToast(activity);
        }
        return sInstance;
    }

    /**
     * Safe from any thread; the toast is shown on the activity's UI thread.
     */
    public void showMsg(final String msg) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the cancel and the replacement run on the UI thread, so the toast field is
                // only read and written there.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
