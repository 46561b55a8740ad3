// Stand-in for the Facebook SDK access token: holds the token of the account the stand-in login
// signed in (see LoginManager.putAccount); with none, a refresh fails.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /**
     * Hands back the same token, unchanged; the SDK's refresh asks the server for a new one.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        final AccessToken token = current;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                callback.OnTokenRefreshed(token);
            } else {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Always false in this stub; the SDK's token compares its expiry date with the current time.
     */
    public boolean isExpired() {
        return false;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
