/*
 * Caches facts about the host package in static strings, so request builders can read them later
 * without a Context. init fills them from the Application. Every value is kept as a string,
 * numbers included, ready to be put into request parameters.
 */
package com.welnemex.sdk.frame.info;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.black.tools.log.BlackLog;

/**
 * Facts about the host app package, read once by init (ISDK.applicationOnCreate). Until then
 * every getter returns "".
 */
public class AppPackageInfo {
    private static String packageName = "";
    private static String appNameLable = "";
    private static String versionName = "";
    private static String versionCode = "";
    private static String targetSdkVersion = "";

    /**
     * Deprecation is suppressed for PackageInfo.versionCode, which newer platform versions replace
     * with a long version code.
     */
    @SuppressWarnings("deprecation")
    public static void init(Application application) {
        // A null application leaves every field at "". A later call overwrites the cached values.
        if (application == null) {
            return;
        }
        packageName = application.getPackageName();
        ApplicationInfo appInfo = application.getApplicationInfo();
        targetSdkVersion = String.valueOf(appInfo.targetSdkVersion);
        PackageManager pm = application.getPackageManager();
        CharSequence label = appInfo.loadLabel(pm);
        // The null check keeps getAppNameLable from returning null.
        appNameLable = label == null ? "" : label.toString();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            // versionCode 42, for example, is stored as "42".
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, versionName and versionCode stay "" while the package name,
            // label and target SDK are already set.
            BlackLog.showLogE("AppPackageInfo", "init -> " + e);
        }
        BlackLog.showLogI("AppPackageInfo", "init -> " + packageName + " " + versionName + "(" + versionCode + ") target " + targetSdkVersion);
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppNameLable() {
        return appNameLable;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getTargetSdkVersion() {
        return targetSdkVersion;
    }
}
