/*
 * Holds the data URI and extras of the launching intent. Nothing here checks either one for null.
 */
package com.welnemex.sdk.frame.info;

import android.net.Uri;
import android.os.Bundle;

/**
 * Launch data handed to the game by ISDK.getAppLaunchDataInfo: the data URI and the extras of the
 * intent the game activity was started (or last re-launched) with.
 */
public class AppLaunchDataInfo {
    private final Uri data;
    private final Bundle extras;

    public AppLaunchDataInfo(Uri data, Bundle extras) {
        this.data = data;
        // The Bundle is stored as given, so later changes to it show through getExtras.
        this.extras = extras;
    }

    public Uri getData() {
        return data;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AppLaunchDataInfo{data=" + data + ", extras=" + extras + "}";
    }
}
