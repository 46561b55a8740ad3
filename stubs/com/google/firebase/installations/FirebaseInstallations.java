// Stand-in for Firebase Installations: the installation id (FID) is made once, on the first request,
// and kept in the app's preferences, so it stays the same while the app stays installed. Like
// Firebase, it needs the default app started.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private static final String KEY_FID = "fid";

    private final Context context;

    private FirebaseInstallations(Context context) {
        this.context = context;
    }

    public static FirebaseInstallations getInstance() {
        // Each call builds a new object, where Firebase's getInstance hands back the one instance
        // kept for the default app; all of them share the id through the preferences.
        return new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getId() {
        synchronized (FirebaseInstallations.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String fid = prefs.getString(KEY_FID, null);
            if (fid == null) {
                fid = newFid();
                prefs.edit().putString(KEY_FID, fid).apply();
            }
            return Task.forResult(fid);
        }
    }

    /** 16 random bytes whose first four bits are 0111, in 22 characters of URL-safe Base64. */
    private static String newFid() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        bytes[0] = (byte) (0x70 | (bytes[0] & 0x0f));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
