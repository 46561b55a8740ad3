// Stand-in for the maker's utility library (com.black.*): android.util.Log behind the switch set by CustomLog.setDebug.
package com.black.tools.log;

import android.content.Context;
import android.util.Log;

public class BlackLog {
    private static final String TAG = "BlackLog";

    public static void showLogV(String msg) {
        if (CustomLog.isDebug()) Log.v(TAG, msg);
    }

    public static void showLogD(String msg) {
        if (CustomLog.isDebug()) Log.d(TAG, msg);
    }

    public static void showLogD(String tag, Object msg) {
        if (CustomLog.isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void showLogI(String msg) {
        if (CustomLog.isDebug()) Log.i(TAG, msg);
    }

    public static void showLogI(String tag, Object msg) {
        if (CustomLog.isDebug()) Log.i(tag, String.valueOf(msg));
    }

    /** Message followed by the detail object (e.g. an error) as text. */
    public static void showLogI(String tag, String msg, Object detail) {
        if (CustomLog.isDebug()) Log.i(tag, msg + detail);
    }

    public static void showLogW(String msg) {
        if (CustomLog.isDebug()) Log.w(TAG, msg);
    }

    public static void showLogW(String tag, String msg) {
        if (CustomLog.isDebug()) Log.w(tag, msg);
    }

    public static void showLogE(String msg) {
        if (CustomLog.isDebug()) Log.e(TAG, msg);
    }

    public static void showLogE(String tag, String msg) {
        if (CustomLog.isDebug()) Log.e(tag, msg);
    }

    public static void Toast(Context context, String msg, boolean isLong) {
        CustomLog.Toast(context, msg, isLong);
    }
}
