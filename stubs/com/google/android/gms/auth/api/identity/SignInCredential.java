// Stand-in for a One Tap credential: the ID token of the chosen account.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {

    private final String googleIdToken;

    SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
