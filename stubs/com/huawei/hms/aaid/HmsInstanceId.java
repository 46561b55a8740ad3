// Stand-in for HMS Push's HmsInstanceId: there is no push service behind it. Only a token put in with
// putToken (by a test) is issued; without one getToken answers an empty token.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private static volatile String token = "";

    private HmsInstanceId() {
    }

    /** Puts the token the push service would issue to this device (null: none). */
    public static void putToken(String pushToken) {
        token = pushToken == null ? "" : pushToken;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        // Ignores appId and scope and answers at once, where HMS's getToken blocks and can throw
        // ApiException.
        return token;
    }
}
