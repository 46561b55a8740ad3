// Stand-in for the Google Sign-In client: the sign-in intent opens nothing; its result is read by
// GoogleSignIn.getSignedInAccountFromIntent. Sign-out and revoke end the signed-in state.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent().setPackage(activity.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }
}
