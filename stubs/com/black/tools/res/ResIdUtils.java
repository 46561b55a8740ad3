// Stand-in for the maker's utility library (com.black.*): resource ids by name via Resources.getIdentifier.
package com.black.tools.res;

import android.content.Context;

public class ResIdUtils {
    private static Context appContext;
    private final String packageName;

    /** Remembers the app context once (Application.attachBaseContext); returns the helper for the app's package. */
    public static ResIdUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return new ResIdUtils(appContext.getPackageName());
    }

    /** Looks names up in packageName's resources, using the context given to getInstance. */
    public ResIdUtils(String packageName) {
        this.packageName = packageName;
    }

    public int getStringResIDByResName(String name) {
        return getResId(name, "string");
    }

    public int getStyleResIDByResName(String name) {
        return getResId(name, "style");
    }

    /** 0 when not found. Library resources merged into the app live under the app's package, so that is tried second. */
    private int getResId(String name, String type) {
        int id = appContext.getResources().getIdentifier(name, type, packageName);
        if (id == 0 && !packageName.equals(appContext.getPackageName())) {
            id = appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
        }
        return id;
    }
}
