// Stand-in for the HMS Account kit's AccountAuthParams; the project only checks that the class is
// present.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    private AccountAuthParams() {
    }
}
