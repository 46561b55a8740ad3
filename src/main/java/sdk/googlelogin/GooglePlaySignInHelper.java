/*
 * Runs two Google sign-in flows and reports an ID token string or an error to an ISDK.Callback:
 * the classic GoogleSignInClient intent on request code 9001, and One Tap through the Identity
 * SignInClient on 9002. The host Activity must forward its onActivityResult here, where the
 * request code picks the handler. One callback field, replaced by each interactive call, serves
 * both flows. The One Tap client and request are static and reused, and a failed One Tap start
 * gets one retry through startOneTap before an error is reported.
 */
package sdk.googlelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.black.tools.log.BlackLog;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

public class GooglePlaySignInHelper {

    /**
     * Set by signInOneTap, and by signInWithGoogle when no account is cached; each handler checks
     * it for null, so results arriving before either call are dropped.
     */
    private ISDK.Callback<String> callback;
    private static GooglePlaySignInHelper instance;
    private static final String TAG = "GPSignInHelper";
    private static BeginSignInRequest signInRequest;
    private static SignInClient signInClient;

    private GooglePlaySignInHelper() {
    }

    /**
     * Creates the instance lazily, checking again under the class lock so threads racing past the
     * first check share one object.
     */
    public static GooglePlaySignInHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlaySignInHelper.class) {
                if (instance == null) {
                    instance = new GooglePlaySignInHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSignedIn(Context context) {
        GoogleSignInAccount account = getLastAccount(context);
        // Needs both a non-expired last account and an Android Account inside it.
        return account != null && account.getAccount() != null;
    }

    public void signOut(Activity context) {
        GoogleSignInClient mGoogleSignInClient = buildGoogleClient(context);
        if (mGoogleSignInClient != null) {
            // Both calls return Tasks that are not awaited here.
            mGoogleSignInClient.signOut();
            mGoogleSignInClient.revokeAccess();
        }
    }

    public void signInWithGoogle(Activity context, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "google signIn ");
        GoogleSignInAccount account = getLastAccount(context);
        // Only the account is checked, unlike isSignedIn; the token goes to the caller at once,
        // and the callback is not stored.
        if (account != null ) {
            // already signed in
            callback.onSuccess(account.getIdToken());
        } else {
            // not signed in
            this.callback = callback;
            GoogleSignInClient mGoogleSignInClient = buildGoogleClient(context);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // 9001 must match the first branch of onActivityResult.
            context.startActivityForResult(signInIntent, 9001);
        }
    }

    public GoogleSignInAccount getLastAccount(Context context) {
        GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(context);
        // An expired account counts as absent, which sends signInWithGoogle into the interactive
        // flow.
        if (lastAccount != null && !lastAccount.isExpired()) {
            return lastAccount;
        }
        return null;
    }

    public void signInOneTap(final Activity context, ISDK.Callback<String> callback) {
        this.callback = callback;
        if (signInClient == null) {
            // Created from the first Activity passed in and kept in a static field.
            signInClient = Identity.getSignInClient(context);
        }
        // Rebuilt on each call from the current GameConfig client ID; with filtering off, any
        // account on the device is offered, not only ones used before.
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(GameConfig.getGoogleClientId())
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
        signInClient.beginSignIn(signInRequest).addOnSuccessListener(context, result -> {
            try {
                // 9002 routes the result to the One Tap branch of onActivityResult.
                context.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 9002, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                // Both this path and the failure listener fall back to startOneTap, which repeats
                // the request but reports errors, so there are at most two attempts.
                startOneTap(context);
            }
        }).addOnFailureListener(context, e -> {
            // retry once before reporting an error
            Log.d(TAG, "one login:" + e.getLocalizedMessage());
            startOneTap(context);
        });
    }

    private void startOneTap(Activity context) {
        if (signInClient == null) {
            signInClient = Identity.getSignInClient(context);
        }
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(GameConfig.getGoogleClientId())
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
        signInClient.beginSignIn(signInRequest).addOnSuccessListener(context, result -> {
            try {
                context.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 9002, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                if (GooglePlaySignInHelper.this.callback != null) {
                    // A send failure on the retry is reported as unknown, while a beginSignIn
                    // failure below reports a different error code.
                    GooglePlaySignInHelper.this.callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_UNKNOWN);
                }
            }
        }).addOnFailureListener(context, e -> {
            Log.d(TAG, " oneTapRegister:" + e.getLocalizedMessage());
            if (GooglePlaySignInHelper.this.callback != null) {
                GooglePlaySignInHelper.this.callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_NOT_EXIST);
            }
        });
    }

    public void signOutOneTap() {
        if (null != signInClient) {
            // Only clears One Tap state, and only if a One Tap call ever created the client.
            signInClient.signOut();
        }
    }

    private GoogleSignInClient buildGoogleClient(Activity context) {

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GameConfig.getGoogleClientId())
                .requestProfile()
                .requestEmail()
                .requestId()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context,
                signInOptions);
        return mGoogleSignInClient;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (callback != null) {
                // A null account yields an empty token string.
                callback.onSuccess(account == null ? "" : account.getIdToken());
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            BlackLog.showLogW("GPSignInHelper", "signInResult:failed code=" + e.getStatusCode() + " Message:" + e.getMessage());
            if (callback != null) {
                callback.onError(new ErrorInfo(e.getStatusCode(), e.getMessage()));
            }
        }

    }
    private void handleOneTapCredential(SignInCredential credential) {
        try {
            String idToken = credential.getGoogleIdToken();
            // A null or empty token counts as failure.
            if (TextUtils.isEmpty(idToken)) {
                BlackLog.showLogD(TAG, "Got ID token.:" + idToken);
                if (callback != null) {
                    callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_FAILE);
                }
            } else {
                // Got an ID token from Google.
                if (callback != null) {
                    callback.onSuccess(idToken);
                }
            }
        } catch (Exception e) {
            // Any runtime failure while reading the credential is reported as unknown.
            BlackLog.showLogE(TAG, "Exception-：" + e.toString());
            if (callback != null) {
                callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_UNKNOWN);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. The 9002 branch uses the static signInClient, so it
        // assumes a One Tap call ran earlier in this process.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == 9002) {
            try {
                SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);

                handleOneTapCredential(credential);
            } catch (ApiException e) {
                BlackLog.showLogE(TAG, "ApiException-：" + e.toString());
                if (callback != null) {
                    callback.onError(new ErrorInfo(e.getStatusCode(), e.getMessage()));
                }
            }
        }
    }

}
