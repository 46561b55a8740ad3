package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
