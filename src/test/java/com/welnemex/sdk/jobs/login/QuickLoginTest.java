/*
 * Drives ThGame.quickLogin through the guest, saved-account and platform channels on a started
 * game, then checks the token and user id the SDK keeps against the requests the SDK server
 * recorded. Each test starts the game, passes a TestGame.Result as the callback, waits on it and
 * compares ThGame's getters with what the server saw. The last test uses reflection on
 * LoginControl's static createTime and refreshThread to age the session and wake the upkeep
 * thread.
 */
package com.welnemex.sdk.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;

import java.lang.reflect.Field;

import server.SdkServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick login and the current identity (token, user id). */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Test
    public void quickGuestLoginGivesTheTokenAndUserIdTheGameReads() {
        AppActivity act = TestGame.start();
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "guest", result);
        assertTrue(result.await().success);
        // The quick login's callback data is the token, and it must equal what getLatestLoginToken
        // returns afterwards, so the game and the SDK read the same value.
        assertEquals(result.data, ThGame.getInstance().getLatestLoginToken(act));
        String uid = ThGame.getInstance().getUserId();
        assertNotNull(uid);
        // the SDK's after-login requests carry the same user id
        assertTrue(TestGame.waitFor(() -> TestGame.last("bindGift.getBindInit") != null
                && uid.equals(TestGame.last("bindGift.getBindInit").params.get("user_id")), 3000));
    }

    @Test
    public void accountQuickLoginUsesTheSavedPhoneAndPassword() throws Exception {
        AppActivity act = TestGame.start();
        TestGame.Result<String> first = new TestGame.Result<>();
        ThGame.getInstance().login(act, first);
        TestGame.settle();
        android.app.Dialog dialog = CredentialLoginTest.latest(com.welnemex.sdk.core.ui.dialog.LoginDialog.class);
        // Gives a phone number that differs between runs, so a rerun does not hit an earlier
        // account; for example, a remainder of 234567890 gives 334567890.
        String phone = String.valueOf(100000000L + System.nanoTime() % 800000000L);
        // The account is registered as the area digits, then '#', then the phone, which is the
        // exact user_id the later quick login must send to user.loginUID.
        CredentialLoginTest.phoneAccount(CredentialLoginTest.areaDigits(dialog) + "#" + phone, "secret123");
        CredentialLoginTest.type(dialog.findViewById(com.welnemex.sdk.R.id.layout_login_phone_eiv), phone);
        CredentialLoginTest.type(dialog.findViewById(com.welnemex.sdk.R.id.layout_login_pwd_eiv), "secret123");
        dialog.findViewById(com.welnemex.sdk.R.id.layout_login_login_btn).performClick();
        assertTrue(first.await().success);
        String uid = ThGame.getInstance().getUserId();

        TestGame.Result<String> quick = new TestGame.Result<>();
        // The 'account' quick login is given no credentials, so it can only succeed from the phone
        // and password saved by the dialog login above.
        ThGame.getInstance().quickLogin(act, "account", quick);
        assertTrue(quick.await().success);
        assertEquals(CredentialLoginTest.areaDigits(dialog) + "#" + phone,
                TestGame.last("user.loginUID").params.get("user_id"));
        // Both logins must resolve to the same user id, so the quick login reused the account
        // instead of creating a new one.
        assertEquals(uid, ThGame.getInstance().getUserId());
        assertEquals(quick.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void aFailedPlatformQuickLoginLogsTheChannelOutSoTheNextStartUsesNormalLogin() {
        AppActivity act = TestGame.start();
        // the last login was with Google, but no Google sign-in is cached any more
        AccountInfoControl.saveLoginSuccessUserType(act, 3, "Player");
        // Counting thirdLogin requests before the call lets the test prove that the failed Google
        // quick login never reached the server.
        long logins = TestGame.count("user.thirdLogin");
        TestGame.Result<String> google = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "google", google);
        assertNotNull(google.await().error);
        assertFalse(google.success);
        assertEquals(logins, TestGame.count("user.thirdLogin"));
        // The saved user type falls back from 3 to 0, and that reset is what sends the next start
        // down the normal login path.
        assertEquals(0, AccountInfoControl.getLoginSuccessUserType(act));

        // a cloud-gaming quick login outside the cloud fails; it does not sign in a guest
        TestGame.Result<String> cloud = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "fbcloud", cloud);
        assertNotNull(cloud.await().error);
        assertFalse(cloud.success);
    }

    @Test
    public void theSessionTokenIsRefreshedOnceThirtyMinutesHavePassed() throws Exception {
        AppActivity act = TestGame.start();
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().quickLogin(act, "guest", result);
        assertTrue(result.await().success);
        long refreshes = TestGame.count("index/refreshToken");

        // 31 minutes later: the upkeep thread wakes (its 5-minute sleep cut short) and refreshes
        Field createTime = LoginControl.class.getDeclaredField("createTime");
        Field thread = LoginControl.class.getDeclaredField("refreshThread");
        createTime.setAccessible(true);
        thread.setAccessible(true);
        // Moving createTime 31 minutes back puts the session past the thirty-minute mark; the
        // field is static, so it is set with a null target.
        createTime.set(null, System.currentTimeMillis() - 31 * 60 * 1000L);
        ((Thread) thread.get(null)).interrupt();

        // Both conditions are required: a new refreshToken request alone does not show that the
        // SDK stored the new token.
        assertTrue(TestGame.waitFor(() -> TestGame.count("index/refreshToken") > refreshes
                && !result.data.equals(ThGame.getInstance().getLatestLoginToken(act)), 5000));
        // The refresh request carries the token from the login, not the new one it produced.
        assertEquals(result.data, TestGame.last("index/refreshToken").params.get("token"));
    }
}
