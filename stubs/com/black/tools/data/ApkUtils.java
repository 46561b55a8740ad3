// Stand-in for the maker's utility library (com.black.*): facts about installed packages.
package com.black.tools.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ApkUtils {
    /** Package name of the store/installer that installed this app, or "" when unknown. */
    public static String getInstallMarkerPackageName(Context context) {
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException ignored) {
        }
        return installer == null ? "" : installer;
    }

    /** Whether the package is installed on the device. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
