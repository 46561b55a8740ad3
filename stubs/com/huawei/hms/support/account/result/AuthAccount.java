// Stand-in for the HMS Account kit's AuthAccount: a signed-in Huawei ID and its ID token.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String idToken;

    public AuthAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
