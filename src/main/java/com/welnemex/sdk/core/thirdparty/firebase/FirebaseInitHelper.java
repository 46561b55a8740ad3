package com.welnemex.sdk.core.thirdparty.firebase;

import android.app.Application;

/**
 * Starts the Firebase app before the other channel SDKs. The app is built without Firebase, so
 * FirebaseApi's class check finds none and there is nothing to start.
 */
public class FirebaseInitHelper {

    private FirebaseInitHelper() {
    }

    public static void init(Application application) {
        // getStackTrace()[2] is the caller of this method; the check logs the channel off.
        FirebaseApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2]);
    }
}
