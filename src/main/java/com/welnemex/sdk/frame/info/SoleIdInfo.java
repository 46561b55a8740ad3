/*
 * Resolves the install id lazily through three levels: a static cache, then SharedPreferences,
 * then a new random UUID that is written back. Every later call returns the cached string.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.SharedPreferencesControl;

import java.util.UUID;

/**
 * The installation's unique id. It is made once (a random UUID), kept under
 * SharedPreferencesControl.Config._KEY_REAL_UUID and then reused for the life of the install.
 */
public class SoleIdInfo {
    private static final String TAG = "SoleIdInfo";
    /**
     * Process-wide cache; once it is set, the id is returned without touching storage or the
     * context.
     */
    private static String uuid;

    /**
     * Makes sure the id exists before account and payment calls go out.
     */
    public static void check(Activity activity) {
        if (activity != null) {
            getUuId(activity);
        }
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different UUID.
     */
    public static synchronized String getUuId(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // With no cached id and no context no lookup is possible. "" is returned and nothing is
        // cached, so a later call with a context still resolves the id.
        if (context == null) {
            return "";
        }
        String id = SharedPreferencesControl.getString(context, SharedPreferencesControl.Config._KEY_REAL_UUID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferencesControl.putString(context, SharedPreferencesControl.Config._KEY_REAL_UUID, id);
            BlackLog.showLogI(TAG, "new uuid -> " + id);
        }
        uuid = id;
        return uuid;
    }
}
