// Stand-in for a signed-in Google account: the email and ID token put in with GoogleSignIn.putAccount.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * Never expired in this stub; a real account's ID token can expire.
     */
    public boolean isExpired() {
        return false;
    }
}
