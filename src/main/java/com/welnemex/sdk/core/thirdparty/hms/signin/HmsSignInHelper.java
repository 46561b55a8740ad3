/*
 * Signs the player in with a Huawei ID and hands the account's ID token to the callback as the
 * login credential. signIn stores the callback and tries a silent sign-in first; if that fails, it
 * starts the sign-in screen, whose result the activity must pass on to onActivityResult. Both
 * paths end by taking the stored callback through takeCallback, so only one result ever reaches
 * it. setup binds the service to an activity, and signIn and logOut run it lazily when it has not
 * been called.
 */
package com.welnemex.sdk.core.thirdparty.hms.signin;

import android.app.Activity;
import android.content.Intent;

import com.black.tools.log.BlackLog;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;

/**
 * Huawei ID sign-in. The account is asked for an ID token, which the SDK server verifies; a silent
 * sign-in is tried first and the Huawei ID screen is shown only when it fails, its result coming
 * back through onActivityResult.
 */
public class HmsSignInHelper {

    private static final String TAG = "HmsSignInHelper";
    /** Next to HmsInAppPayHelper's 20002 (env) and 20003 (purchase). */
    private static final int REQUEST_CODE_SIGN_IN = 20004;

    private static HmsSignInHelper instance;

    private AccountAuthParams authParams;
    private AccountAuthService authService;
    /**
     * Set by signIn and cleared by takeCallback. While it is null, no sign-in is waiting, and any
     * result that arrives is dropped.
     */
    private ISDK.Callback<String> signInCallback;

    private HmsSignInHelper() {
    }

    public static HmsSignInHelper getInstance() {
        if (instance == null) {
            synchronized (HmsSignInHelper.class) {
                if (instance == null) {
                    instance = new HmsSignInHelper();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The parameters ask for an ID token because notifySuccess reports the token and nothing
        // else.
        authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();
    }

    /**
     * Binds the sign-in service to the game activity.
     */
    public void setup(Activity activity) {
        if (authParams == null) {
            init();
        }
        // Replaces any earlier service, so calling setup again with another activity binds sign-in
        // to that activity.
        authService = AccountAuthManager.getService(activity, authParams);
    }

    /**
     * Only the latest callback is kept: a second sign-in before the first ends takes its result.
     */
    public void signIn(Activity activity, ISDK.Callback<String> callback) {
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "signIn() called with null arguments");
            return;
        }
        if (authService == null) {
            setup(activity);
        }
        signInCallback = callback;
        authService.silentSignIn()
                .addOnSuccessListener(account -> notifySuccess(activity, account))
                .addOnFailureListener(e -> {
                    BlackLog.showLogD(TAG, "silentSignIn failed, show sign-in screen: " + e);
                    // The screen is started from the activity passed to signIn, so that activity
                    // must forward its onActivityResult here with request code 20004.
                    activity.startActivityForResult(authService.getSignInIntent(), REQUEST_CODE_SIGN_IN);
                });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to other helpers and are ignored.
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        AccountAuthManager.parseAuthResultFromIntent(data)
                .addOnSuccessListener(account -> notifySuccess(activity, account))
                .addOnFailureListener(e -> {
                    BlackLog.showLogE(TAG, "sign-in failed, resultCode:" + resultCode + " " + e);
                    ISDK.Callback<String> callback = takeCallback();
                    if (callback == null) {
                        return;
                    }
                    // A closed screen (RESULT_CANCELED) becomes onCancel and any other failure
                    // becomes ERR_LOGIN_HMS_FAILE, both delivered on the UI thread.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        activity.runOnUiThread(callback::onCancel);
                    } else {
                        activity.runOnUiThread(() -> callback.onError(SdkError.ERR_LOGIN_HMS_FAILE));
                    }
                });
    }

    public void logOut(Activity activity) {
        if (authService == null) {
            if (activity == null) {
                return;
            }
            // logOut can bind the service itself, so it works before any sign-in; with neither a
            // service nor an activity it does nothing.
            setup(activity);
        }
        authService.signOut();
        BlackLog.showLogD(TAG, "logOut()");
    }

    private void notifySuccess(Activity activity, AuthAccount account) {
        ISDK.Callback<String> callback = takeCallback();
        if (callback == null) {
            return;
        }
        // A null account or an empty token is reported as ERR_LOGIN_HMS_FAILE, never as a success
        // without a credential.
        String idToken = account == null ? null : account.getIdToken();
        activity.runOnUiThread(() -> {
            if (idToken == null || idToken.isEmpty()) {
                callback.onError(SdkError.ERR_LOGIN_HMS_FAILE);
            } else {
                callback.onSuccess(idToken);
            }
        });
    }

    /**
     * Reads and clears in one synchronized step, so the silent path and the screen path cannot
     * both deliver to the same callback.
     */
    private synchronized ISDK.Callback<String> takeCallback() {
        ISDK.Callback<String> callback = signInCallback;
        signInCallback = null;
        return callback;
    }
}
