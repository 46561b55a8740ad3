// Stand-in for the maker's utility library (com.black.*): device facts.
package com.black.tools.data;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /** Settings.Secure.ANDROID_ID, or "" when not available. */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
