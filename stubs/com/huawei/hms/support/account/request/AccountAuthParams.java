// Stand-in for the HMS Account kit's AccountAuthParams: the sign-in options, of which the
// stand-in has only the default ones.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    private AccountAuthParams() {
    }
}
