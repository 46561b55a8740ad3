/*
 * Holds the frame and core version codes set at start-up. From them it derives a newest version
 * that is stored in SharedPreferences and never goes down.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;

import com.black.tools.data.SharedPreUtils;

/**
 * Version codes of the SDK frame (set by IConfig) and of the loaded core (set by ISDK).
 */
public class VersionInfo {
    private static final String KEY_SDK_NEWEST_VERSION = "sdk_newest_version";

    /**
     * Both codes stay 0 until their setters run.
     */
    private static int sdkVersionCode;
    private static int coreVersionCode;

    public static void setSdkVersionCode(int code) {
        sdkVersionCode = code;
    }

    public static void setCoreVersionCode(int code) {
        coreVersionCode = code;
    }

    /**
     * Text for log lines, e.g. "sdk:222408 core:222408".
     */
    public static String getVersionInfo() {
        return "sdk:" + sdkVersionCode + " core:" + coreVersionCode;
    }

    /**
     * The highest version this installation has run, kept in SharedPreferences: the stored value
     * is raised when the running frame or core is newer.
     */
    public static String getSdkNewestVersionOfSp(Context context) {
        // Frame 222408 and core 222500, for example, give 222500.
        int newest = Math.max(sdkVersionCode, coreVersionCode);
        // Without a context nothing is read or stored, and the running maximum is returned as it
        // is.
        if (context == null) {
            return String.valueOf(newest);
        }
        int stored = SharedPreUtils.getInt(context, KEY_SDK_NEWEST_VERSION, 0);
        // The stored value is only ever raised. With 222500 stored and a running newest of 222408,
        // the stored 222500 is returned.
        if (newest > stored) {
            SharedPreUtils.putInt(context, KEY_SDK_NEWEST_VERSION, newest);
        } else {
            newest = stored;
        }
        return String.valueOf(newest);
    }
}
