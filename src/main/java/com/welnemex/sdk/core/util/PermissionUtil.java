/*
 * A single runtime-permission check on WRITE_EXTERNAL_STORAGE, made before the SDK writes its
 * files to shared storage.
 */
package com.welnemex.sdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission checks for the files the SDK keeps on shared storage.
 */
public class PermissionUtil {

    /**
     * True when the app may write shared external storage. Before API 23 the install-time grant
     * is enough, so the answer is true there.
     */
    public static boolean isExternalPermissionGranted(Context context) {
        // A null context answers false, so callers treat it as not granted.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Context.checkSelfPermission exists from API 23, which the version guard above ensures.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
