// Stand-in for the HMS Account kit's AccountAuthService; the project only checks that the type is
// present.
package com.huawei.hms.support.account.service;

public interface AccountAuthService {
}
