// Stand-in for the maker's utility library (com.black.*): SharedPreferences access.
package com.black.tools.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {
    private static final String PREFS_NAME = "black_tools_shared_pre";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
