// Stand-in for the Google One Tap sign-in client: it offers only the account put in with
// GoogleSignIn.putAccount; without one, One Tap finds no credential and ends cancelled (status 16).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {

    private static final int CANCELED = 16;

    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        if (GoogleSignIn.getDeviceAccount() == null) {
            return Task.forException(new ApiException(CANCELED, "No credential available"));
        }
        Intent intent = new Intent().setPackage(activity.getPackageName());
        return Task.forResult(new BeginSignInResult(
                PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        GoogleSignInAccount account = GoogleSignIn.getDeviceAccount();
        if (account == null || data == null) {
            throw new ApiException(CANCELED, "Sign in cancelled");
        }
        return new SignInCredential(account.getIdToken());
    }

    /**
     * Sign-out changes nothing in this stub, so One Tap keeps offering the put-in account;
     * Google's client turns off auto sign-in instead.
     */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
