// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no messaging service behind it.
// Only a token put in with putToken (by a test) is issued; without one getToken fails as it does when
// the service is not available. Like Firebase, it needs the default app started.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

public class FirebaseMessaging {
    private static volatile String token;

    private FirebaseMessaging() {
    }

    /** Puts the token the messaging service would issue to this device (null: none). */
    public static void putToken(String pushToken) {
        token = pushToken;
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        // A new object on every call, where Firebase keeps one instance; the static token makes
        // them all agree.
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        String issued = token;
        if (issued == null || issued.isEmpty()) {
            return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Task.forResult(issued);
    }
}
