/*
 * Helpers shared by the account tests. They sign in through the SDK with Facebook or as a guest,
 * close the bulletin shown after login, and find, click and type into the dialogs Robolectric
 * records. Every wait goes through TestGame.waitFor so the main looper keeps running while the SDK
 * talks to SdkServer. Dialogs are searched newest first and must still be showing.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.count;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SdkServer;

/** Small helpers of this package's tests: signing in through the SDK, finding requests and views. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Puts a Facebook account for the next login, signed out of any earlier one. */
    static void putFacebook(String token) {
        // Each token gets its own user name. A null token clears both the queued account and the
        // current AccessToken.
        String user = token == null ? null : "u" + System.nanoTime();
        LoginManager.putAccount(user, token);
        AccessToken.setCurrentAccessToken(token == null ? null : new AccessToken(token, user));
    }

    /** Logs in with a fresh Facebook account (a new SDK account); returns the SDK token. */
    static String facebookLogin(AppActivity act) {
        // A new token on every call makes the server see a new Facebook user and create a new SDK
        // account.
        putFacebook("fb-" + System.nanoTime());
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", r);
        // Fails with the SDK's ErrorInfo in the message; after a timeout that error is null.
        if (!r.await().success) {
            throw new AssertionError("facebook login failed: " + r.error);
        }
        // Cleared after the login so that a later login in the same test does not reuse this
        // Facebook session.
        putFacebook(null);
        closeBulletins();
        return r.data;
    }

    /** Logs in as the app guest; returns the SDK token. */
    static String guestLogin(AppActivity act) {
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().appGuestLogin(act, r);
        if (!r.await().success) {
            throw new AssertionError("guest login failed: " + r.error);
        }
        closeBulletins();
        return r.data;
    }

    /** Lets the clock run past any verification-code countdown (a static left running by an earlier screen). */
    static void letCodeCountdownsEnd() {
        // Idles 61 seconds in one step and runs every task due in that time, so any countdown up
        // to that length finishes.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
    }

    /** Closes the bulletin the SDK shows after a login, so it does not hide the screens under test. */
    static void closeBulletins() {
        TestGame.settle();
        // Goes over every dialog shown so far in the test and dismisses only the BulletinDialogs
        // still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.welnemex.sdk.core.ui.dialog.BulletinDialog && d.isShowing()) {
                d.dismiss();
            }
        }
        // A short extra wait lets the work posted by the dismissals run before the test continues.
        TestGame.waitFor(() -> false, 300);
    }

    /**
     * Fetches the channel switches from the server as the SDK does at start (Facebook on, its web
     * login off); a new test Application has set them back to the local config.
     */
    static void serverSwitches(AppActivity act) {
        int n = count("config/loginType");
        // getLoginType sends the config/loginType request. The count taken just before shows when
        // a new request has reached the server.
        com.welnemex.sdk.core.control.LoginControl.getLoginType(act);
        TestGame.waitFor(() -> count("config/loginType") > n, 5000);
        // A further 500 ms for the answer to be applied after the request has been recorded.
        TestGame.waitFor(() -> false, 500);
    }

    /**
     * Returns the most recently shown dialog, even if it has since been dismissed.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest shown dialog of the class that is still showing, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) {
                return type.cast(all.get(i));
            }
        }
        return null;
    }

    /** Waits for a showing dialog holding the view, and returns the latest such. */
    static Dialog shownWith(int viewId) {
        Dialog[] found = new Dialog[1];
        // Polls newest first, so a page stacked on top wins over an earlier dialog that holds the
        // same view.
        TestGame.waitFor(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).isShowing() && all.get(i).findViewById(viewId) != null) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        }, 5000);
        if (found[0] == null) {
            // On failure the message lists every shown dialog with whether it is showing and
            // whether it holds the view, to show why none matched.
            StringBuilder b = new StringBuilder();
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                b.append(x).append(" showing=").append(x.isShowing()).append(" has=").append(x.findViewById(viewId) != null).append("; ");
            }
            throw new AssertionError("no showing dialog has view " + viewId + ": " + b);
        }
        return found[0];
    }

    /** Types the new password twice on the set-password page and confirms; returns that page once it reports success. */
    static Dialog setNewPassword(AppActivity act, String password) {
        Dialog change = shownWith(R.id.layout_user_changepwd_confirm_btn);
        type(change, R.id.layout_user_changepwd_inputpwd_eiv, password);
        type(change, R.id.layout_user_changepwd_confirmpwd_eiv, password);
        click(change, R.id.layout_user_changepwd_confirm_btn);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_account_change_pwd_success), 5000));
        return change;
    }

    static void click(Dialog d, int id) {
        View v = d.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " in " + d);
        }
        v.performClick();
        // Every click is followed by 300 ms of looper time so the resulting page or toast is in
        // place before the next step.
        TestGame.waitFor(() -> false, 300);
    }

    static void type(Dialog d, int id, String text) {
        View v = d.findViewById(id);
        EditText e = v instanceof EditText ? (EditText) v : findEdit(v);
        e.setText(text);
    }

    static EditText findEdit(View v) {
        // Depth-first, children in order: the first EditText met is returned, or null when the
        // tree has none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastIs(AppActivity act, int res) {
        // Compares only with the latest toast. An earlier matching toast followed by another does
        // not count, and no toast at all gives false.
        return act.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }
}
