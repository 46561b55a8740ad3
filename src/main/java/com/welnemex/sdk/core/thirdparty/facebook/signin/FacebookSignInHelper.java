/*
 * Handles Facebook login for the SDK: it checks login state, logs out, refreshes the current
 * token, and logs in when there is no usable token. loginIfNeeded is the entry point. With an
 * unexpired token it tries a refresh and falls back to an interactive login if the refresh gives
 * no token or fails; without such a token it goes straight to login. Interactive login asks for
 * read permissions that always include public_profile. It switches to web-only login when the
 * Facebook app package is not installed.
 */
package com.welnemex.sdk.core.thirdparty.facebook.signin;

import android.app.Activity;
import android.content.Intent;

import com.black.tools.data.ApkUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton around the Facebook login SDK. It shares one CallbackManager, which must get
 * onActivityResult calls for logins to finish.
 */
public class FacebookSignInHelper {

    private static final String LOG_TAG = "FBSignInHelper";

    /**
     * This is matched exactly against the exception's localized message to choose error code -5105
     * over -5108.
     */
    private static final String DIFFERENT_USER_MESSAGE = "User logged in as different Facebook user.";

    /**
     * Made on first use and kept for the instance's life, so every login registers on the same
     * manager that onActivityResult feeds.
     */
    private CallbackManager callbackManager;


    private static FacebookSignInHelper instance;

    public static FacebookSignInHelper getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (FacebookSignInHelper.class) {
                if (instance == null) {
                    instance = new FacebookSignInHelper();
                }
            }
        }
        return instance;
    }

    private FacebookSignInHelper() {
    }

    public boolean isLogin() {
        BlackLog.showLogD(LOG_TAG, "isLogin() called, TID = " + Thread.currentThread().getId());
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final Profile profile = Profile.getCurrentProfile();
        // Counts as logged in only when a token and a profile both exist and the token has not
        // expired; a valid token with no loaded profile returns false.
        return accessToken != null && profile != null && !accessToken.isExpired();
    }

    public void logOut() {
        BlackLog.showLogD(LOG_TAG, "logOut() called, TID = " + Thread.currentThread().getId());
        // LoginManager's logOut is called only while a current token exists; otherwise this does
        // nothing.
        final boolean isLogin = AccessToken.getCurrentAccessToken() != null;
        if (isLogin) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Request Facebook SDK to refresh the current access token.
     *
     * @param callback Receives the token, or an error if no valid token is available.
     */
    public void refreshAccessToken(final ISDK.Callback<String> callback) {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                // A refresh that succeeds but gives a null token is reported as
                // ERR_FB_LOGIN_AUTHORIZED, just like a failure with no usable cached token.
                if (accessToken != null) {
                    BlackLog.showLogD(LOG_TAG, "Facebook AccessToken:Login() userId:" + accessToken.getUserId());
                    callback.onSuccess(accessToken.getToken());
                } else {
                    CustomLog.showLogE(LOG_TAG, "Facebook AccessToken:Login() Null");
                    callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
                }
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException e) {
                BlackLog.showLogD(LOG_TAG, "FacebookToken1 OnTokenRefreshFailed() -> " + e.toString());
                // A failed refresh falls back to the cached current token, so the caller still
                // gets success while that token has not expired.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null && !accessToken.isExpired()) {
                    BlackLog.showLogD(LOG_TAG, "Facebook AccessToken:Login() userId:" + accessToken.getUserId());
                    callback.onSuccess(accessToken.getToken());
                } else {
                    CustomLog.showLogE(LOG_TAG, "Facebook AccessToken:Login() Null");
                    callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
                }
            }
        });
    }

    private void login(Activity activity, final ISDK.Callback<String> callback) {

        // An empty array means only the public_profile permission added in loginWithPermissions is
        // asked for.
        String[] useDefaultPermissions = new String[]{};
        loginWithPermissions(activity, useDefaultPermissions, false, callback);

    }

    private void loginWithPermissions(final Activity activity,
                                      final String[] permissions,
                                      final boolean publishPermissions,
                                      final ISDK.Callback<String> callback) {

        // Every call registers a new result callback on the shared CallbackManager, tied to this
        // call's ISDK callback.
        final LoginManager loginManager = LoginManager.getInstance();

        // Registers a callback on each login attempt; the result is delivered only once
        // onActivityResult forwards the activity result.
        loginManager.registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                BlackLog.showLogD("FacebookApi", "FacebookCallback onSuccess() called");
                if (callback != null) {
                    AccessToken token = loginResult.getAccessToken();
                    // A success without a token is passed on as an empty string, not null.
                    callback.onSuccess(token == null ? "" : token.getToken());
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogW("FacebookApi", "FacebookCallback onCancel() called");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                BlackLog.showLogE("FacebookApi", "FacebookCallback onError() called, error : " + ((e != null) ? e.getLocalizedMessage() : "null"));
                ErrorInfo errorInfo;
                // A null exception becomes the text "null". Only an exact match with
                // DIFFERENT_USER_MESSAGE maps to -5105; every other message maps to -5108.
                String error = e != null ? e.getLocalizedMessage() : "null";
                if (DIFFERENT_USER_MESSAGE.equals(error)) {
                    errorInfo = new ErrorInfo(-5105, error);
                } else {
                    errorInfo = new ErrorInfo(-5108, error);
                }
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });

        // Copying into a set collapses duplicates, so public_profile is asked for once even if the
        // caller already listed it.
        final Set<String> permissionNeeds = new HashSet<>(Arrays.asList(permissions));
        // Default Permissions
        permissionNeeds.add("public_profile");
        LoginManager instance = LoginManager.getInstance();

        // When the app is missing, LoginManager's shared instance is set to WEB_ONLY. When it is
        // installed, the behavior is not touched, so a WEB_ONLY set by an earlier call stays in
        // force.
        if (!ApkUtils.isAvilible(activity, "com.facebook.katana")) {
            BlackLog.showLogE(LOG_TAG, "未安装 FB客户端:com.facebook.katana");
            instance.setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            BlackLog.showLogI(LOG_TAG, "已安装 FB客户端:com.facebook.katana");
        }

        // Both branches open the login UI; its outcome comes back through onActivityResult to the
        // callback registered above.
        if (publishPermissions) {
            loginManager.logInWithPublishPermissions(activity, permissionNeeds);
        } else {
            loginManager.logInWithReadPermissions(activity, permissionNeeds);
        }
    }


    public void loginIfNeeded(final Activity act, final ISDK.Callback<String> callback) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An unexpired token is refreshed first, and only a null refreshed token or a refresh
        // failure leads to interactive login. A missing or expired token goes straight to login.
        if (accessToken != null && !accessToken.isExpired()) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken newAccessToken) {
                    BlackLog.showLogD(LOG_TAG, "Facebook AccessToken:Login()");
                    if (newAccessToken != null) {
                        callback.onSuccess(newAccessToken.getToken());
                    } else {
                        CustomLog.showLogE(LOG_TAG, "Facebook AccessToken:Login() Null");
                        login(act, callback);
                    }
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException e) {
                    BlackLog.showLogD(LOG_TAG, "FacebookToken1 OnTokenRefreshFailed() -> " + e.toString());
                    login(act, callback);
                }
            });
        } else {
            CustomLog.showLogE(LOG_TAG, "Facebook AccessToken:Login() Null");
            login(act, callback);
        }
    }


    private CallbackManager getCallbackManager() {
        // Not synchronized; the manager is created on first use by either login or
        // onActivityResult.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded unfiltered, and the CallbackManager matches it to the
        // login callback registered on it.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }


}
