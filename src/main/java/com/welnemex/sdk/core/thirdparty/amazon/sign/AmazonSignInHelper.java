/*
 * Handles Login with Amazon through one shared instance that holds a RequestContext and at most
 * one AuthorizeListener. startLogin first tries a silent token fetch through quickLogin. When that
 * reports the no-access-token error, startLogin falls back to an interactive authorize request for
 * the profile and postal-code scopes. The interactive result reaches a listener registered on the
 * shared RequestContext, which posts the outcome to the UI thread and then unregisters itself.
 * init should create the RequestContext early, and onResume forwards the host activity's resume to
 * it.
 */
package com.welnemex.sdk.core.thirdparty.amazon.sign;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AmazonSignInHelper {

    /**
     * Shared by every log line written by this helper.
     */
    private static final String logTag = "AZSignInHelper";

    /**
     * Private so that instances come only from getInstance.
     */
    private AmazonSignInHelper() {
    }

    /**
     * Created lazily from the application context by init or on the first interactive login, then
     * reused for every later authorize request and listener registration.
     */
    private RequestContext requestContext = null;
    /**
     * The listener currently registered on requestContext, or null when none is registered.
     */
    private AuthorizeListener authorizeListener = null;

    private boolean registerLoginListener(final Activity act, final ISDK.Callback<String> loginCallback) {
        BlackLog.showLogD(logTag, "registerLoginListener()");
        // Without an activity no listener is registered and false is returned; callers of
        // authorizeLogin ignore this result.
        if (null == act) return false;
        if (null == requestContext)
            requestContext = RequestContext.create(act.getApplicationContext());
        // Removes any listener left from an earlier attempt, so only the newest login callback
        // receives the result.
        unregisterLoginListener();
        BlackLog.showLogD(logTag, "registerLoginListener() AmazonRequest -> " + requestContext.toString());

        authorizeListener = new AuthorizeListener() {
            @Override
            public void onCancel(AuthCancellation authCancellation) {

                BlackLog.showLogD(logTag, "LoginAuthorizeListener onCancel()");
                if (null != loginCallback) {
                    // Each outcome is posted to the UI thread before reaching the caller, and the
                    // listener is unregistered straight after posting, so each listener serves one
                    // authorize attempt.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onCancel();
                        }
                    });
                }
                unregisterLoginListener();
            }

            @Override
            public void onError(final AuthError err) {
                BlackLog.showLogE(logTag, "LoginAuthorizeListener onError()");
                if (null != loginCallback) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null AuthError maps to the generic Amazon login error; otherwise
                            // the same state is kept and the error's text becomes the message.
                            if (err == null) {
                                loginCallback.onError(SdkError.ERR_AMZ_LOGIN);
                            } else {
                                loginCallback.onError(new ErrorInfo(SdkError.ERR_AMZ_LOGIN.getState(), err.toString()));
                            }
                        }
                    });
                }
                unregisterLoginListener();
            }

            @Override
            public void onSuccess(final AuthorizeResult result) {
                BlackLog.showLogD(logTag, "LoginAuthorizeListener onSuccess()");
                if (null != loginCallback) {
                    BlackLog.showLogD(logTag, "LoginAuthorizeListener onSuccess() userId:" + result.getUser().getUserId());
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The caller receives the access token. The user id is only logged,
                            // and reading it assumes result and its user are non-null.
                            loginCallback.onSuccess(result.getAccessToken());
                        }
                    });
                }
                unregisterLoginListener();
            }
        };
        requestContext.registerListener(authorizeListener);
        return true;
    }

    /**
     * Registers the listener before sending the request, so the authorize result has a receiver on
     * requestContext when it arrives.
     */
    private void authorizeLogin(Activity act, ISDK.Callback<String> loginCallback) {
        registerLoginListener(act, loginCallback);
        // Fire the request.
        AuthorizationManager.authorize(
                new AuthorizeRequest.Builder(requestContext)
                        .addScopes(ProfileScope.profile(), ProfileScope.postalCode())
                        .build());
    }

    public void startLogin(final Activity act, final ISDK.Callback<String> callback) {
        BlackLog.showLogD(logTag, "startLogin() AuthorizationManager.getToken ");
        quickLogin(act, new ISDK.Callback<String>() {
            @Override
            public void onError(ErrorInfo error) {
                // Only the no-access-token error triggers the interactive fallback; any other
                // error, cancellation or success is passed to the caller unchanged.
                if (SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN.equals(error)) {
                    authorizeLogin(act, callback);
                } else {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }


    private static AmazonSignInHelper instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * null check stops two threads that both passed the first check from each creating one.
     */
    public static AmazonSignInHelper getInstance() {
        if (null == instance) {
            synchronized (AmazonSignInHelper.class) {
                if (null == instance)
                    instance = new AmazonSignInHelper();
            }
        }
        return instance;
    }

    /**
     * Has no effect once a RequestContext exists, so repeated calls keep the first context.
     */
    public void init(Context context) {
        if (null == requestContext)
            requestContext = RequestContext.create(context.getApplicationContext());
    }

    /**
     * Forwards the host activity's resume to the shared request context; before init or a login
     * attempt it does nothing.
     */
    public void onResume() {
        if (null != requestContext)
            requestContext.onResume();
    }

    public void quickLogin(final Activity act, final ISDK.Callback<String> callback) {
        BlackLog.showLogD(logTag, "quickLogin() AuthorizationManager.getToken ");
        // Requests the same two scopes as the interactive path, so a token obtained either way
        // covers the same profile data.
        Scope[] scopes = new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()};
        AuthorizationManager.getToken(act, scopes, new com.amazon.identity.auth.device.api.Listener<AuthorizeResult, AuthError>() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {

                // A null result and an empty token are both treated as having no token, which
                // makes startLogin fall back to interactive login.
                final String accessToken = null == authorizeResult ? null : authorizeResult.getAccessToken();
                if (TextUtils.isEmpty(accessToken)) {
                    callback.onError(SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN);
                } else {
                    BlackLog.showLogD(logTag, "getToken onSuccess()");
                    fetchUser(act);
                    // Only success is posted to the UI thread; the error path below calls the
                    // callback directly.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(accessToken);
                        }
                    });
                }
            }

            @Override
            public void onError(AuthError authError) {
                // Every getToken failure is mapped to the same "no access token" error, so
                // startLogin then falls back to interactive authorize.
                callback.onError(SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN);
            }
        });
    }

    /**
     * 退出登陆时调用
     */
    public void signOut(Context context) {
        AuthorizationManager.signOut(context, new com.amazon.identity.auth.device.api.Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }

    private void fetchUser(Context context) {
        // Fetch the currently authorized user.
        User.fetch(context, new com.amazon.identity.auth.device.api.Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }

    /**
     * Returns true when there is nothing to remove. It clears the field only when the context
     * confirms removal; otherwise it returns false and keeps the reference.
     */
    private boolean unregisterLoginListener() {
        BlackLog.showLogD(logTag, "removeRegisterLoginListener()");
        if (null == requestContext)
            return true;
        if (null == authorizeListener)
            return true;
        if (requestContext.unregisterListener(authorizeListener)) {
            authorizeListener = null;
            return true;
        } else {
            return false;
        }
    }
}
