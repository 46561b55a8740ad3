// Stand-in for the maker's utility library (com.black.*): manifest meta-data.
package com.black.tools.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {
    /** Value of an <application> meta-data entry as stored (String, Integer, Boolean, Float...), or defValue when absent. */
    public static Object getMetaDataValueByName(Context context, String name, Object defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return valueOrDefault(metaData, name, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    /** Value of a meta-data entry on the given activity's own manifest entry, or defValue when absent. */
    public static Object getMetaDataByNameOfActivity(Activity activity, String name, Object defValue) {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
            return valueOrDefault(metaData, name, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    /** Text of a meta-data/JSON value: null stays null, anything else is its string form (123 -> "123"). */
    public static String convertObjectValueToString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static Object valueOrDefault(Bundle metaData, String name, Object defValue) {
        if (metaData == null || !metaData.containsKey(name)) {
            return defValue;
        }
        return metaData.get(name);
    }
}
