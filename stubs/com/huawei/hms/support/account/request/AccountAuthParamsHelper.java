// Stand-in for the HMS Account kit's AccountAuthParamsHelper: the stand-in sign-in always hands out
// the account's ID token, so the params it creates are the ones it was given.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParamsHelper setIdToken() {
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
