/*
 * Covers the three guest paths. The device guest returns the same user with a new token on each
 * login. The app guest may first ask the player to accept app-user terms. The login dialog also
 * starts a guest login automatically when it is left untouched. The terms test switches
 * GameConfig's popup setting by reflection and restores it in a finally block, because it is
 * static state that later tests would otherwise inherit. The last test checks through the log that
 * a push token reaches the push report after a Facebook login.
 */
package com.welnemex.sdk.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Device guest, app guest (with the app-user terms), and the automatic guest login. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void deviceGuestLoginKeepsTheSameGuestOnThisDevice() {
        AppActivity act = TestGame.start();
        TestGame.Result<String> first = new TestGame.Result<>();
        ThGame.getInstance().login(act, "guest", first);
        assertTrue(first.await().success);
        String uid = ThGame.getInstance().getUserId();
        // The device guest reaches thirdLogin with open_type set to "guest".
        assertEquals("guest", TestGame.last("user.thirdLogin").params.get("open_type"));

        TestGame.Result<String> again = new TestGame.Result<>();
        ThGame.getInstance().login(act, "guest", again);
        assertTrue(again.await().success);
        assertEquals(uid, ThGame.getInstance().getUserId());
        // The user stays the same but the callback data differs, so every login yields a fresh
        // token.
        assertNotEquals(first.data, again.data);
    }

    @Test
    public void appGuestAsksForTheTermsOnceAndARefusalEndsInError() throws Exception {
        AppActivity act = TestGame.start();
        // AppGuestTermPopupControl is a static field set to the string "true" through reflection;
        // the old value is put back in finally so other tests keep their setting.
        Field control = GameConfig.class.getDeclaredField("AppGuestTermPopupControl");
        control.setAccessible(true);
        Object old = control.get(null);
        control.set(null, "true");
        // Removing the stored confirmation makes the terms prompt appear as it would on first use.
        SharedPreferencesControl.removeKey(act, "App_User_Read_Term_Confirm");
        try {
            long logins = TestGame.count("user.thirdLogin");
            TestGame.Result<String> refused = new TestGame.Result<>();
            ThGame.getInstance().appGuestLogin(act, refused);
            TestGame.settle();
            Dialog terms = ShadowDialog.getLatestDialog();
            assertTrue(terms instanceof PromptDialog);
            assertEquals(act.getString(R.string.vsdk_prompt_app_user_terms),
                    ((TextView) terms.findViewById(R.id.layout_tips_content_tv)).getText().toString());
            terms.findViewById(R.id.layout_tips_negative_btn).performClick();
            // Refusing the terms answers with an error and sends no thirdLogin; for user.active
            // the test only requires a count above zero.
            assertTrue(refused.await().error != null);
            assertEquals(logins, TestGame.count("user.thirdLogin"));
            assertTrue(TestGame.count("user.active") > 0);

            TestGame.Result<String> agreed = new TestGame.Result<>();
            ThGame.getInstance().appGuestLogin(act, agreed);
            TestGame.settle();
            Dialog again = ShadowDialog.getLatestDialog();
            again.findViewById(R.id.layout_tips_positive_btn).performClick();
            assertTrue(agreed.await().success);
            String uid = ThGame.getInstance().getUserId();

            // confirmed once: the next app guest login goes straight on, as the same guest
            TestGame.Result<String> later = new TestGame.Result<>();
            ThGame.getInstance().appGuestLogin(act, later);
            assertTrue(later.await().success);
            // The latest PromptDialog is still the one confirmed earlier, which shows that the
            // third login opened no new terms prompt.
            assertTrue(CredentialLoginTest.latest(PromptDialog.class) == again);
            assertEquals(uid, ThGame.getInstance().getUserId());
        } finally {
            control.set(null, old);
        }
    }

    @Test
    public void autoGuestLoginFiresAfterTenIdleSecondsButNotAfterATouch() {
        AppActivity act = TestGame.start();
        // a first start with the automatic guest login configured (the SDK keeps its preferences in a static)
        SharedPreferencesControl.clearAllKey(act);
        SharedPreferencesControl.putBoolean(act, "AutoLoginConfig", true);

        // the player touches the window: no automatic login
        TestGame.Result<String> touched = new TestGame.Result<>();
        ThGame.getInstance().login(act, touched);
        TestGame.settle();
        Dialog first = ShadowDialog.getLatestDialog();
        long logins = TestGame.count("user.thirdLogin");
        // Tapping the sign-up link is the player's touch on the window.
        first.findViewById(R.id.layout_login_register_tv).performClick();
        long clickedAt = SystemClock.uptimeMillis();
        // Waits until uptime is eleven seconds past the tap, one second beyond the ten idle
        // seconds; the wait's own result is not asserted, only that no thirdLogin followed and the
        // callback stayed unanswered.
        TestGame.waitFor(() -> SystemClock.uptimeMillis() > clickedAt + 11000, 8000);
        assertEquals(logins, TestGame.count("user.thirdLogin"));
        assertFalse(touched.answered());
        // The first dialog is closed so the idle case starts from a fresh dialog.
        first.dismiss();

        // left alone for ten seconds: the guest is logged in
        TestGame.Result<String> idle = new TestGame.Result<>();
        ThGame.getInstance().login(act, idle);
        TestGame.settle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof LoginDialog);
        // Left alone, the dialog answers the callback itself with a successful guest login and
        // then closes.
        assertTrue(TestGame.waitFor(idle::answered, 8000));
        assertTrue(idle.success);
        assertEquals("guest", TestGame.last("user.thirdLogin").params.get("open_type"));
        assertFalse(second.isShowing());
    }

    /** After a new player's login the HMS push token the device got is handed on to the push report. */
    @Test
    public void theHmsPushTokenIsHandedOnAfterLogin() {
        AppActivity act = TestGame.start();
        // Debug is switched on before the login, because the check below looks for the push report
        // in the log.
        ThGame.getInstance().setDebug(true);
        HmsInstanceId.putToken("hms-token-1");
        // A Facebook account with a clock-based id gives a player not seen before.
        LoginManager.putAccount("u" + System.nanoTime(), "fb-" + System.nanoTime());
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().login(act, "facebook", r);
        assertTrue(r.await().success);
        assertTrue(TestGame.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.equals("reportHmsPush onSuccess pushToken = hms-token-1")), 5000));
        // The token is reset to null so that later tests see none.
        HmsInstanceId.putToken(null);
    }
}
