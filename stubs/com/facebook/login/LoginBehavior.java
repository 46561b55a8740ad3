// Stand-in for the Facebook login behaviour setting.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only value here; the SDK's enum has more.
     */
    WEB_ONLY
}
