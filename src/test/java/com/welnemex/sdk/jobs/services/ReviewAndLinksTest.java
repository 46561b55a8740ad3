/*
 * Drives the SDK under Robolectric to check the store page intent, the five-star review reward and
 * the link openers: external browser, in-app dialog browser, full-screen page and service terms.
 * Its static helpers log in and enter a role, wait for a newly shown dialog and search a view tree
 * for a WebView, and RoleReportTest reuses them. Waits poll TestGame.waitFor with timeouts. Server
 * call counts are taken before each action and compared after it, so requests left over from
 * earlier tests are not counted. The review test builds its activity through its own controller,
 * kept in the game field, so it can pause and resume it.
 */
package com.welnemex.sdk.jobs.services;

import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.TestGame.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.AskFiveStarReviewsDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SdkServer;

/** Store page and five-star review reward; open links. */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndLinksTest {

    /** Logs in a fresh Facebook account and enters a role (UnlockSdk.uploadUserData type 2). */
    static String loginAndEnterRole(AppActivity act) throws Exception {
        // a fresh Facebook account, also as the Facebook app's current one (the SDK may reuse that)
        String fbUser = "fb" + System.nanoTime();
        // The nanoTime suffix gives both the user id and the token a new value on every call, so a
        // second login in the same test gets a different account.
        String fbToken = "fbtok-" + System.nanoTime();
        LoginManager.putAccount(fbUser, fbToken);
        AccessToken.setCurrentAccessToken(new AccessToken(fbToken, fbUser));
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", r);
        // await blocks until the login callback answers, and the error text goes into the message
        // so a failed login reports why.
        assertTrue("login " + r.await().error, r.success);
        String role = "r" + System.nanoTime();
        // Counting user.enter first means the wait below is only met by the enter caused by this
        // upload, not by an earlier one in the run.
        int enters = count("user.enter");
        // Type 2 is the enter event; in RoleReportTest's route table, index 1 is user.enter.
        UnlockSdk.uploadUserData(2, "{\"server_id\":7,\"server_name\":\"S7\",\"role_id\":\"" + role
                + "\",\"role_name\":\"Hero\",\"role_level\":12}");
        // waitFor returns false after 5000 ms without a new enter, which fails the test here
        // instead of in the caller.
        assertTrue(TestGame.waitFor(() -> count("user.enter") > enters, 5000));
        return role;
    }

    /**
     * Polls up to 5 s for a showing dialog that is not before, then returns the latest dialog. The
     * result is null if that is still before or no dialog exists. It may be a dialog that is not
     * showing if the wait timed out on it.
     */
    static Dialog awaitNewDialog(Dialog before) {
        TestGame.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        // The result of waitFor is ignored, so this identity check is what turns "nothing new was
        // opened" into null.
        return d == before ? null : d;
    }

    /** Waits for a showing dialog of the given class that was not shown before. */
    static <D extends Dialog> D awaitDialog(Class<D> type, Dialog notThis) {
        TestGame.waitFor(() -> findDialog(type, notThis) != null, 5000);
        return findDialog(type, notThis);
    }

    /**
     * Scans the shown dialogs newest first, so a reopened dialog wins over an older instance of
     * the same class; notThis excludes a previous instance, and the result is null when no showing
     * match exists.
     */
    static <D extends Dialog> D findDialog(Class<D> type, Dialog notThis) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (type.isInstance(d) && d != notThis && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the subtree
     * holds none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void storePageFromJsOpensThePlayStoreApp() {
        AppActivity act = TestGame.start();
        UnlockSdk.openGooglePlayStore();
        // The intent is read at once without waiting, so the JS call must start the activity
        // synchronously.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + act.getPackageName(), intent.getDataString());
        // The package pins the intent to the Play Store app rather than letting any handler of the
        // market scheme take it.
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void fiveStarReviewClaimsTheRewardOnceAfterTheReview() throws Exception {
        // The activity is built here rather than with TestGame.start so that the controller stays
        // available to shadowOfResume.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity act = game.get();
        TestGame.settle();
        loginAndEnterRole(act);
        ThGame.getInstance().fiveStarPraiseDialogPopUp(act);
        // A null notThis accepts any showing instance of the dialog class.
        Dialog dialog = awaitDialog(AskFiveStarReviewsDialog.class, null);
        assertNotNull(dialog);
        // Opening the dialog must have queried the server for the review info.
        assertNotNull(last("fivestarPraiseNew.getInfo"));

        // coming back to the game before "go review" claims nothing
        int gifts = count("fivestarPraiseNew.getGift");
        shadowOfResume(act);
        TestGame.settle();
        assertEquals(gifts, count("fivestarPraiseNew.getGift"));

        // "go review": the in-app review completes, the reward is claimed and shown
        dialog.findViewById(R.id.layout_ask_fivestar_confirm_btn).performClick();
        // The count must reach exactly one more than before the click: one claim for one review.
        assertTrue(TestGame.waitFor(() -> count("fivestarPraiseNew.getGift") == gifts + 1, 5000));
        TextView content = dialog.findViewById(R.id.layout_ask_fivestar_content);
        // The result of waitFor is ignored here; the assertEquals calls below then fail with the
        // actual text if the change never came.
        TestGame.waitFor(() -> act.getString(R.string.vsdk_gam_claim_successfully).equals(content.getText().toString()), 3000);
        assertEquals(act.getString(R.string.vsdk_gam_claim_successfully), content.getText().toString());
        assertEquals(act.getString(R.string.vsdk_gam_claim_successfully), ShadowToast.getTextOfLatestToast());
        // the activity's own resume right after the review is ignored (within 2 s): no second claim
        shadowOfResume(act);
        // The condition is never true, so this is a fixed 500 ms pause that gives a late second
        // claim time to reach the server count.
        TestGame.waitFor(() -> false, 500);
        assertEquals(gifts + 1, count("fivestarPraiseNew.getGift"));
        // with the code held, confirm just closes (no store, no new claim)
        shadowOf(act).clearNextStartedActivities();
        dialog.findViewById(R.id.layout_ask_fivestar_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(gifts + 1, count("fivestarPraiseNew.getGift"));
    }

    /**
     * Set only by the review test; shadowOfResume would fail with a null controller in any other
     * test.
     */
    private ActivityController<AppActivity> game;

    /** The activity's resume as the game gets it back from another app. */
    private void shadowOfResume(AppActivity act) {
        // Pause then resume runs onPause and onResume in the same order as leaving for another app
        // and returning.
        game.pause().resume();
    }

    @Test
    public void linksOpenInBrowserOrInAppAndBadOnesAreRefused() {
        AppActivity act = TestGame.start();
        // external browser
        UnlockSdk.openLinks("https://news.example.com/page?a=1");
        // getNextStartedActivity consumes the intent, so each later check sees only intents
        // started after this one.
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals("https://news.example.com/page?a=1", view.getDataString());
        // not a web link: nothing is started
        UnlockSdk.openLinks("javascript:alert(1)");
        // A link that is not a web link is refused without starting any activity.
        assertNull(shadowOf(act).getNextStartedActivity());
        // a fan page without the Facebook app opens in the browser
        UnlockSdk.openFacebookPage("https://www.facebook.com/somegame");
        assertEquals("https://www.facebook.com/somegame", shadowOf(act).getNextStartedActivity().getDataString());

        // in-app browser loads the page
        UnlockSdk.openLinksInApp("https://news.example.com/inapp");
        // Null as the previous dialog accepts any showing dialog as the new browser.
        Dialog browser = awaitNewDialog(null);
        assertNotNull(browser);
        // The WebView is located by walking the window's decor view, so the test does not depend
        // on its id.
        WebView web = findWebView(browser.getWindow().getDecorView());
        assertEquals("https://news.example.com/inapp", shadowOf(web).getLastLoadedUrl());
        browser.findViewById(R.id.layout_popupbrowser_close).performClick();
        assertFalse(browser.isShowing());

        // an empty URL closes the in-app browser at once
        UnlockSdk.openLinksInApp("");
        TestGame.settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog is either the browser already closed above or a new one that closed
        // itself at once; either way nothing may still be showing.
        assertTrue(latest == browser || !latest.isShowing());
    }

    @Test
    public void fullScreenPageAndServiceTermsAreShown() {
        AppActivity act = TestGame.start();
        UnlockSdk.openPageFullScreen("https://news.example.com/full");
        Dialog full = awaitNewDialog(null);
        assertNotNull(full);
        assertEquals("https://news.example.com/full", shadowOf(findWebView(full.getWindow().getDecorView())).getLastLoadedUrl());
        full.dismiss();

        TestGame.Result<String> terms = new TestGame.Result<>();
        ThGame.getInstance().userServiceTermPopUp(act, terms);
        // Passing the dismissed full-screen dialog prevents it from being mistaken for the terms
        // dialog.
        Dialog termDialog = awaitNewDialog(full);
        assertNotNull(termDialog);
        String url = shadowOf(findWebView(termDialog.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the scheme is checked, because the terms URL comes from the SDK and is not set by
        // this test.
        assertTrue(url, url.startsWith("http"));
        termDialog.findViewById(R.id.layout_popupbrowser_close).performClick();
        // Closing the terms page with its close button reports cancelled to the callback, not
        // success.
        assertTrue(terms.cancelled);
    }
}
