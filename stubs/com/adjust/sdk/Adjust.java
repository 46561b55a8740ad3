// Stand-in for the Adjust attribution SDK: calls are accepted and nothing is sent; there is no
// Adjust id or advertising id.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {

    public static void addSessionCallbackParameter(String key, String value) {
    }

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        // Calls back before returning; the Adjust SDK reads the id in the background first.
        onDeviceIdsRead.onGoogleAdIdRead(null);
    }

    public static String getAmazonAdId(Context context) {
        return null;
    }

    public static String getAdid() {
        return null;
    }

    public static void setPushToken(String token, Context context) {
    }

    public static void setPushToken(String token) {
    }
}
