// Stand-in for the HMS Account kit's AccountAuthManager. No Huawei ID UI is behind it: only the
// account a test put in with setTestAccount can be signed in; it starts signed in, so a silent
// sign-in finds it until signOut. Without one, or when the sign-in screen's result has no data,
// sign-in fails as cancelled. Task listeners are called on the main looper.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {

    private static volatile AuthAccount account;
    private static volatile boolean signedIn;

    private AccountAuthManager() {
    }

    /** Test hook: the device's Huawei ID, already signed in, by its ID token (null: no account). */
    public static void setTestAccount(String idToken) {
        account = idToken == null ? null : new AuthAccount(idToken);
        signedIn = account != null;
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        // The params are ignored; every service shares the one static test account.
        return new Service(activity);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount current = account;
        // A cancelled activity result carries no data.
        if (current == null || data == null) {
            return DoneTask.cancelled();
        }
        signedIn = true;
        return new DoneTask<>(current, null);
    }

    private static final class Service implements AccountAuthService {
        private final Activity activity;

        Service(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Task<AuthAccount> silentSignIn() {
            AuthAccount current = account;
            return signedIn && current != null ? new DoneTask<>(current, null) : DoneTask.cancelled();
        }

        /** Opens nothing; its result is read by parseAuthResultFromIntent. */
        @Override
        public Intent getSignInIntent() {
            return new Intent().setPackage(activity.getPackageName());
        }

        @Override
        public Task<Void> signOut() {
            signedIn = false;
            return new DoneTask<>(null, null);
        }
    }

    /** A task that has already ended, with a result or an exception. */
    private static final class DoneTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        DoneTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        static <T> DoneTask<T> cancelled() {
            // A plain Exception, where HMS fails with an ApiException whose status code tells why,
            // so no status code can be read here.
            return new DoneTask<>(null, new Exception("Huawei ID sign-in cancelled"));
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
            if (exception == null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            if (exception != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
            }
            return this;
        }

        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
            return this;
        }
    }
}
