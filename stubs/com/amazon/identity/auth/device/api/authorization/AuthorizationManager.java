// Stand-in for Login with Amazon's AuthorizationManager. No Amazon account service is behind it:
// authorize signs in only the account a test put in with setTestAccount, else the request ends
// cancelled; getToken answers that account's token while it is signed in, else a null token;
// signOut ends the sign-in. Listeners are called on the main looper.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private static String testUserId;
    private static String testAccessToken;
    private static boolean signedIn;

    private AuthorizationManager() {
    }

    /** Test hook: the account that authorize signs in; null (the default) makes it end cancelled. */
    public static synchronized void setTestAccount(String userId, String accessToken) {
        testUserId = userId;
        testAccessToken = accessToken;
        signedIn = false;
    }

    static synchronized User signedInUser() {
        return signedIn ? new User(testUserId) : null;
    }

    public static void authorize(AuthorizeRequest request) {
        final AuthorizeResult result;
        synchronized (AuthorizationManager.class) {
            // Each authorize signs in again from the test account, without showing any sign-in
            // screen as Amazon does.
            signedIn = testAccessToken != null;
            result = signedIn ? new AuthorizeResult(testAccessToken, new User(testUserId)) : null;
        }
        if (result != null) {
            request.getRequestContext().deliver(listener -> listener.onSuccess(result));
        } else {
            request.getRequestContext().deliver(listener -> listener.onCancel(new AuthCancellation()));
        }
    }

    /**
     * The context and scopes are ignored; while signed in, the token is always the test account's.
     */
    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        final AuthorizeResult result;
        synchronized (AuthorizationManager.class) {
            result = signedIn ? new AuthorizeResult(testAccessToken, new User(testUserId)) : new AuthorizeResult(null, null);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        synchronized (AuthorizationManager.class) {
            signedIn = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(null));
    }
}
