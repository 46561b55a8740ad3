/*
 * Tests login through outside channels, Facebook, Twitter, Naver and WeChat, started either by
 * channel name or from the login dialog's buttons. Each channel's account is preset through its
 * putAccount or putFacebook hook and cleared after the sign-in uses it. The tests then check the
 * thirdLogin request's open_type and token, and that the callback's token equals the SDK's latest
 * login token. Cancelled or refused sign-ins must reach the callback as errors and send no
 * thirdLogin. Web login sends the browser's result back through an intent that the manifest routes
 * to SplashActivity.
 */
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
import com.navercorp.nid.NaverIdLoginSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.welnemex.sdk.OtherApps;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.SdkServer;

/** Third-party login. */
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
        // The most recent thirdLogin is the one this login made, since nothing else logged in
        // after it.
        SdkServer.Received req = last("user.thirdLogin");
        assertEquals("facebook", req.params.get("open_type"));
        assertEquals(fbToken, req.params.get("token"));
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void twitterLoginThenItsQuickLoginGiveSdkTokenOfThatAccount() throws Exception {
        AppActivity act = TestGame.start();
        serverSwitches(act);
        String twToken = "tw-" + System.nanoTime();
        // Sets the token and secret that Twitter's sign-in screen returns. runForResult below then
        // plays that screen and delivers its result.
        OAuthActivity.putAccount(twToken, "secret");
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, "twitter", r);
        OtherApps.runForResult(act);   // Twitter's sign-in screen
        OAuthActivity.putAccount(null, null);
        assertTrue(String.valueOf(r.error), r.await().success);
        SdkServer.Received req = last("user.thirdLogin");
        assertEquals("twitter", req.params.get("open_type"));
        // Twitter's token parameter is a JSON object, and the OAuth token sits in its "token"
        // field.
        assertEquals(twToken, new JSONObject(req.params.get("token")).getString("token"));
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));

        // the next start resumes Twitter's saved session, with no sign-in screen
        int before = count("user.thirdLogin");
        TestGame.Result<String> quick = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "twitter", quick);
        assertTrue(String.valueOf(quick.error), quick.await().success);
        assertEquals(before + 1, count("user.thirdLogin"));
        // The same JSON token as the first login shows the saved session was reused rather than
        // signed in again.
        assertEquals(req.params.get("token"), last("user.thirdLogin").params.get("token"));
        assertEquals(quick.data, ThGame.getInstance().getLatestLoginToken(act));

        // signed out of Twitter, there is no session to resume
        LoginControl.logout(act, "twitter");
        TestGame.Result<String> none = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "twitter", none);
        assertNotNull(none.await().error);
        assertEquals(before + 1, count("user.thirdLogin"));
    }

    @Test
    public void naverAndWechatButtonsSignInNatively() {
        AppActivity act = TestGame.start();
        serverSwitches(act);
        // WeChat answers the sign-in through the game's WXEntryActivity
        String wxCode = "wx-" + System.nanoTime();
        IWXAPI.putAccount(wxCode);
        TestGame.Result<String> wx = new TestGame.Result<>();
        // A login without a channel name opens the login dialog, and the tapped button chooses the
        // channel.
        ThGame.getInstance().login(act, wx);
        click(shownWith(R.id.layout_login_wechat_iv), R.id.layout_login_wechat_iv);
        // The answer must be delivered before await, because WeChat replies outside the login
        // dialog.
        OtherApps.wechatAnswers();
        IWXAPI.putAccount(null);
        assertTrue(String.valueOf(wx.error), wx.await().success);
        assertEquals("wechat", last("user.thirdLogin").params.get("open_type"));
        assertEquals(wxCode, last("user.thirdLogin").params.get("token"));
        assertEquals(wx.data, ThGame.getInstance().getLatestLoginToken(act));
        closeBulletins();

        String naverToken = "nv-" + System.nanoTime();
        NaverIdLoginSDK.putAccount(naverToken);
        TestGame.Result<String> nv = new TestGame.Result<>();
        ThGame.getInstance().login(act, nv);
        click(shownWith(R.id.layout_login_naver_iv), R.id.layout_login_naver_iv);
        // Naver needs no separate answer step, so its account can be cleared as soon as the click
        // returns.
        NaverIdLoginSDK.putAccount(null);
        assertTrue(String.valueOf(nv.error), nv.await().success);
        assertEquals("naver", last("user.thirdLogin").params.get("open_type"));
        assertEquals(naverToken, last("user.thirdLogin").params.get("token"));
        assertEquals(nv.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void cancelledOrRefusedLoginsGiveNoSession() throws Exception {
        AppActivity act = TestGame.start();
        guestLogin(act);   // the player played as a guest: no channel session to resume
        int before = count("user.thirdLogin");
        // the player cancels the Facebook login
        putFacebook(null);
        TestGame.Result<String> fb = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", fb);
        // Messages are matched by substring, and each channel has its own cancel wording.
        assertTrue(fb.await().error.getMsg().contains("User cancels Facebook login"));
        // no Twitter, Naver or WeChat account: their sign-ins come back cancelled
        TestGame.Result<String> tw = new TestGame.Result<>();
        ThGame.getInstance().login(act, "twitter", tw);
        OtherApps.runForResult(act);
        // Twitter's cancel message uses "canceled", unlike the "User cancels" wording of the other
        // channels.
        assertTrue(String.valueOf(tw.error), tw.await().error.getMsg().contains("canceled"));
        TestGame.Result<String> nv = new TestGame.Result<>();
        ThGame.getInstance().login(act, "naver", nv);
        assertTrue(String.valueOf(nv.error), nv.await().error.getMsg().contains("User cancels Naver login"));
        TestGame.Result<String> wx = new TestGame.Result<>();
        ThGame.getInstance().login(act, "wechat", wx);
        OtherApps.wechatAnswers();
        assertTrue(String.valueOf(wx.error), wx.await().error.getMsg().contains("User cancels Wechat login"));
        // None of the four cancelled sign-ins reached the server's thirdLogin route.
        assertEquals(before, count("user.thirdLogin"));
        // a Facebook token the server refuses (102): the invalid-credentials prompt is shown
        putFacebook("");
        TestGame.Result<String> bad = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", bad);
        bad.await();
        putFacebook(null);
        // The refusal reaches the callback with state 102, and a prompt dialog is shown to the
        // player as well.
        assertEquals(102, bad.error.getState());
        assertNotNull(shown(PromptDialog.class));
        assertFalse(bad.success);
    }

    /** The page the SDK opened in the browser, after draining what was started before. */
    private static Uri browserPage(AppActivity act, Runnable tap) {
        // The loop body is empty; it only drains activities started before the tap, so the next
        // one read is the tap's own.
        while (shadowOf(act).getNextStartedActivity() != null) {
            // started before the tap
        }
        tap.run();
        TestGame.settle();
        // The first activity started after the tap must be a browser view; its data is the login
        // page.
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData();
    }

    /** The browser's return, as the manifest resolves it, started with the splash. */
    private static void browserReturns(AppActivity act, Uri page, String result) {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("sdkscheme") + "://login?type="
                + page.getQueryParameter("type") + "&tag=" + page.getQueryParameter("tag") + "&" + result))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's intent filter routes
        // this URI to SplashActivity.
        ResolveInfo to = act.getPackageManager().resolveActivity(back, 0);
        assertEquals(SplashActivity.class.getName(), to.activityInfo.name);
        // setup runs the splash's lifecycle on the return intent, and the splash must finish
        // itself after handing the result on.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, back).setup().get().isFinishing());
    }

    @Test
    public void webLoginReturnsFromTheBrowserThroughTheSplash() {
        AppActivity act = TestGame.start();
        // These switches put Facebook on the browser flow for this test; the finally block
        // restores them even if an assertion fails.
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
        // Taken before both attempts, so the failed return can be shown to send no thirdLogin.
        int before = count("user.thirdLogin");

        // the browser comes back with an error and no token: the game's callback gets the error
        TestGame.Result<String> failed = new TestGame.Result<>();
        Uri page = browserPage(act, () -> ThGame.getInstance().login(act, "facebook", failed));
        assertEquals("facebook", page.getQueryParameter("type"));
        // The browser returns an errorMsg with no token; its text must reach the game's callback.
        browserReturns(act, page, "errorMsg=denied");
        assertTrue(String.valueOf(failed.error), failed.await().error.getMsg().contains("denied"));
        assertEquals(before, count("user.thirdLogin"));

        // the player taps Facebook on the login dialog; the browser comes back with its token
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, r);
        page = browserPage(act, () -> click(shownWith(R.id.layout_login_facebook_iv), R.id.layout_login_facebook_iv));
        // A tap on the dialog's button tags the page FacebookApi, and the return URI carries that
        // tag back.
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
