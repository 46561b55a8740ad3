/*
 * Reads and writes strings in one private preferences file opened through the application context,
 * so any Context, activity or not, reaches the same file.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-role display state of SDK pop-ups (for example which face-painting items were already shown
 * today). Kept in its own preferences file, apart from SharedPreferencesControl's login data, so
 * clearing one never touches the other.
 */
public class PreferencesControl {

    private static final String PREFERENCES_NAME = "UnlockPopupState";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            // A null context gives back the default; putString drops the write in the same case.
            return defValue;
        }
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() writes to disk in the background, but the next getString already sees the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
