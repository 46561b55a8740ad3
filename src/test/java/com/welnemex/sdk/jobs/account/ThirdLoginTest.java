package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.SdkServer;

/** J7: third-party login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Test
    public void facebookLoginGivesSdkTokenOfThatAccount() {
        AppActivity act = TestGame.start();
        serverSwitches(act);
        String fbToken = "fb-" + System.nanoTime();
        putFacebook(fbToken);
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", r);
        r.await();
        putFacebook(null);
        assertTrue(String.valueOf(r.error), r.success);
        SdkServer.Received req = last("user.thirdLogin");
        assertEquals("facebook", req.params.get("open_type"));
        assertEquals(fbToken, req.params.get("token"));
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void cancelledRefusedOrAbsentChannelsGiveNoSession() {
        AppActivity act = TestGame.start();
        int before = count("user.thirdLogin");
        // the player cancels the Facebook login
        putFacebook(null);
        TestGame.Result<String> fb = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", fb);
        assertTrue(fb.await().error.getMsg().contains("User cancels Facebook login"));
        // no Twitter SDK in the app: the channel is off and nothing reaches the server
        TestGame.Result<String> tw = new TestGame.Result<>();
        ThGame.getInstance().login(act, "twitter", tw);
        assertTrue(tw.await().error.getMsg().contains("Twitter SDK is missing"));
        assertEquals(before, count("user.thirdLogin"));
        // a Facebook token the server refuses (102): the invalid-credentials prompt is shown
        putFacebook("");
        TestGame.Result<String> bad = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", bad);
        bad.await();
        putFacebook(null);
        assertEquals(102, bad.error.getState());
        assertNotNull(shown(PromptDialog.class));
        assertFalse(bad.success);
    }

    /** The page the SDK opened in the browser, after draining what was started before. */
    private static Uri browserPage(AppActivity act, Runnable tap) {
        while (shadowOf(act).getNextStartedActivity() != null) {
            // started before the tap
        }
        tap.run();
        TestGame.settle();
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData();
    }

    /** The browser's return, as the manifest resolves it, started with the splash. */
    private static void browserReturns(AppActivity act, Uri page, String result) {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("sdkscheme") + "://login?type="
                + page.getQueryParameter("type") + "&tag=" + page.getQueryParameter("tag") + "&" + result))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo to = act.getPackageManager().resolveActivity(back, 0);
        assertEquals(SplashActivity.class.getName(), to.activityInfo.name);
        assertTrue(Robolectric.buildActivity(SplashActivity.class, back).setup().get().isFinishing());
    }

    @Test
    public void webLoginReturnsFromTheBrowserThroughTheSplash() {
        AppActivity act = TestGame.start();
        SdkServer.setLoginSwitches("facebook", true, true);
        try {
            webLogin(act);
        } finally {
            SdkServer.setLoginSwitches("facebook", true, false);   // the default, for the tests after
        }
    }

    private static void webLogin(AppActivity act) {
        serverSwitches(act);
        guestLogin(act);   // the player played as a guest: no Facebook session to resume
        int before = count("user.thirdLogin");

        // the browser comes back with an error and no token: the game's callback gets the error
        TestGame.Result<String> failed = new TestGame.Result<>();
        Uri page = browserPage(act, () -> ThGame.getInstance().login(act, "facebook", failed));
        assertEquals("facebook", page.getQueryParameter("type"));
        browserReturns(act, page, "errorMsg=denied");
        assertTrue(String.valueOf(failed.error), failed.await().error.getMsg().contains("denied"));
        assertEquals(before, count("user.thirdLogin"));

        // the player taps Facebook on the login dialog; the browser comes back with its token
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, r);
        page = browserPage(act, () -> click(shownWith(R.id.layout_login_facebook_iv), R.id.layout_login_facebook_iv));
        assertEquals("FacebookApi", page.getQueryParameter("tag"));
        String webToken = "web-" + System.nanoTime();
        browserReturns(act, page, "accessToken=" + webToken);
        assertTrue(String.valueOf(r.error), r.await().success);
        SdkServer.Received req = last("user.thirdLogin");
        assertEquals("facebook", req.params.get("open_type"));
        assertEquals(webToken, req.params.get("token"));
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));
    }
}
