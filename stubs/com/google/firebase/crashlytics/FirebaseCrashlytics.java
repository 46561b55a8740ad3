// Stand-in for Firebase Crashlytics: nothing is sent. The user id and the custom keys it is given are
// kept, where a test can read them. Like Firebase, it needs the default app started.
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private volatile String userId;
    private final Map<String, String> customKeys = new ConcurrentHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        FirebaseApp.getInstance();
        return instance;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value == null ? "" : value);
    }

    /** Test hook: the user id set last. */
    public String getTestUserId() {
        return userId;
    }

    /** Test hook: the value of a custom key, or null. */
    public String getTestCustomKey(String key) {
        return customKeys.get(key);
    }
}
