// Stand-in for the maker's utility library (com.black.*): tagged logging behind the debug switch, and toasts.
package com.black.tools.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CustomLog {
    private static volatile String tag = "CustomLog";
    private static volatile boolean debug;

    /** Sets the log tag. */
    public static void setCustom(String customTag) {
        tag = customTag;
    }

    /** Turns logging of this library (CustomLog and BlackLog) on or off. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static boolean isDebug() {
        return debug;
    }

    public static void showLogD(String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void showLogI(String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void showLogI(String subTag, String msg) {
        if (debug) Log.i(tag, subTag + " -> " + msg);
    }

    public static void showLogE(String subTag, String msg) {
        if (debug) Log.e(tag, subTag + " -> " + msg);
    }

    /** Short toast. msg is a string resource id (Integer) or any object shown as its text. */
    public static void Toast(Context context, Object msg) {
        Toast(context, msg, false);
    }

    /** As above; isLong selects the long duration. Shown on the main thread. */
    public static void Toast(Context context, Object msg, boolean isLong) {
        final String text = msg instanceof Integer ? context.getString((Integer) msg) : String.valueOf(msg);
        showLogI("Toast", text);
        final int duration = isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT;
        Runnable show = () -> android.widget.Toast.makeText(context, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Toast shown only while debugging is on. */
    public static void debugToast(Context context, String msg) {
        if (debug) Toast(context, msg, false);
    }
}
