/*
 * Builds FirebaseOptions from the GameConfig values and initializes the default FirebaseApp. It
 * skips this when the Firebase classes are missing, or when any FirebaseApp already exists for the
 * application. Repeated calls, or an app already created at start-up, therefore leave the existing
 * app and its options untouched.
 */
package com.welnemex.sdk.core.thirdparty.firebase;

import android.app.Application;

import com.black.tools.log.BlackLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Starts the Firebase app, before the other channel SDKs, with the options of the game's Firebase
 * keys; once per process.
 */
public class FirebaseInitHelper {

    private FirebaseInitHelper() {
    }

    public static void init(Application application) {
        // getStackTrace()[2] is the caller of this method, as in the wrappers.
        if (!FirebaseApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])
                || !FirebaseApp.getApps(application).isEmpty()) {
            // Reached for both reasons to skip: the class check failed, or getApps already lists
            // an app, for example from a second call.
            return;
        }
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApiKey(GameConfig.getFirebaseApiKey())
                .setApplicationId(GameConfig.getFirebaseApplicationId())
                .setDatabaseUrl(GameConfig.getFirebaseDatabaseUrl())
                .setGcmSenderId(GameConfig.getFirebaseGcmSenderId())
                .setProjectId(GameConfig.getFirebaseProjectId())
                .setStorageBucket(GameConfig.getFirebaseStorageBucket())
                .build();
        // Called without a name, this creates the default app that the getInstance calls in
        // FirebaseApi use, so it must run before them.
        FirebaseApp.initializeApp(application, options);
        BlackLog.showLogD(FirebaseApi.TAG, "FirebaseApp initialized");
    }
}
