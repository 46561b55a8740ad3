// Stand-in for Google Sign-In: no Google account UI. Only the account put in with putAccount (by a
// test or the start example) can be signed in; without one, or when the activity result has no
// data, sign-in ends cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount account;
    private static volatile boolean signedIn;

    /** Puts the device's Google account, already signed in (null email: no account). */
    public static void putAccount(String email, String idToken) {
        account = email == null ? null : new GoogleSignInAccount(email, idToken);
        signedIn = account != null;
    }

    /** The account put in, for the One Tap stand-in; null when there is none. */
    public static GoogleSignInAccount getDeviceAccount() {
        return account;
    }

    static void signOut() {
        signedIn = false;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn ? account : null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount current = account;
        // A cancelled activity result carries no data.
        if (current == null || data == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        signedIn = true;
        return Task.forResult(current);
    }
}
