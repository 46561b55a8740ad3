// Stand-in for Login with Amazon's User: the signed-in account; fetch answers it, or an error when
// no one is signed in. Listeners are called on the main looper.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class User {
    private final String userId;

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Nothing is fetched: the User holds only the test account's id, with no name, email or postal
     * code.
     */
    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final User user = AuthorizationManager.signedInUser();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user != null) {
                listener.onSuccess(user);
            } else {
                listener.onError(new AuthError("No user is signed in"));
            }
        });
    }
}
