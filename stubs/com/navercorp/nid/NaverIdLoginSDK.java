// Stand-in for the Naver ID login SDK: no Naver account UI. After initialize, authenticate signs in
// only the account a test put in with putAccount and keeps its access token until logout; without
// one it fails with CLIENT_USER_CANCEL. The callback runs on the main looper.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {

    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private static volatile String account;

    private volatile String clientId;
    private volatile String accessToken;
    private volatile NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;

    private NaverIdLoginSDK() {
    }

    /** The access token of the account the next sign-in signs in (null: it is cancelled). */
    public static void putAccount(String token) {
        account = token;
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        // Keeps only the client id; the secret and the client name are ignored.
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        final String token = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (clientId == null) {
                callback.onError(-1, "NaverIdLoginSDK is not initialized");
            } else if (token == null) {
                lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL;
                callback.onFailure(0, "user_cancel");
            } else {
                lastErrorCode = NidOAuthErrorCode.NONE;
                accessToken = token;
                callback.onSuccess();
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public void logout() {
        accessToken = null;
    }
}
