/*
 * Checks how UnlockSdk.logout behaves after a login. An account user is logged out at once and JS
 * hears logoutSucceed, while an unbound guest first sees a SwitchAccountDialog and JS hears
 * nothing until its exit button is pressed. Events sent to JS are searched only from the size of
 * Cocos2dxJavascriptJavaBridge's evaluated strings taken just before logout, so events from the
 * login cannot match.
 */
package com.welnemex.sdk.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.SwitchAccountDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switch account / log out, as UnlockSdk.logout asks for it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void logoutOfAnAccountSendsLogoutSucceedToJs() throws Exception {
        AppActivity act = TestGame.start();
        // Registers the event names JS listens to, so that logoutSucceed can be found among the
        // evaluated strings.
        UnlockSdk.initSdk(LoginSelectionTest.EVENTS);
        String uid = CredentialLoginTest.registerAccount("sw" + System.nanoTime(), "secret123");
        TestGame.Result<String> login = new TestGame.Result<>();
        ThGame.getInstance().login(act, "account", login);
        TestGame.settle();
        Dialog page = CredentialLoginTest.latest(com.welnemex.sdk.core.ui.dialog.LoginDialog.class);
        CredentialLoginTest.type(page.findViewById(R.id.layout_uid_login_account_eiv), uid);
        CredentialLoginTest.type(page.findViewById(R.id.layout_uid_login_pwd_eiv), "secret123");
        page.findViewById(R.id.layout_uid_login_btn).performClick();
        assertTrue(login.await().success);

        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        UnlockSdk.logout();
        assertTrue(TestGame.waitFor(() -> !LoginSelectionTest.sent("logoutSucceed", from).isEmpty(), 3000));
        // An account user leaves with no warning, so no SwitchAccountDialog was ever created.
        assertEquals(null, CredentialLoginTest.latest(SwitchAccountDialog.class));
    }

    @Test
    public void anUnboundGuestIsWarnedFirstAndLeavesOnlyWhenConfirming() {
        AppActivity act = TestGame.start();
        UnlockSdk.initSdk(LoginSelectionTest.EVENTS);
        TestGame.Result<String> login = new TestGame.Result<>();
        ThGame.getInstance().login(act, "guest", login);
        assertTrue(login.await().success);

        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        UnlockSdk.logout();
        TestGame.settle();
        Dialog warning = CredentialLoginTest.latest(SwitchAccountDialog.class);
        assertTrue(warning != null && warning.isShowing());
        // While the warning is showing, the logout stays pending and nothing is sent.
        assertTrue(LoginSelectionTest.sent("logoutSucceed", from).isEmpty());

        // backing out keeps the guest: the game hears nothing
        warning.onBackPressed();
        TestGame.settle();
        assertTrue(!warning.isShowing());
        assertTrue(LoginSelectionTest.sent("logoutSucceed", from).isEmpty());

        // The second logout builds a new dialog instead of reusing the dismissed one; the identity
        // check below relies on this.
        UnlockSdk.logout();
        TestGame.settle();
        Dialog confirmed = CredentialLoginTest.latest(SwitchAccountDialog.class);
        assertTrue(confirmed != warning && confirmed.isShowing());
        // For the guest, only the exit button completes the logout.
        confirmed.findViewById(R.id.layout_account_switch_exit_btn).performClick();
        assertTrue(TestGame.waitFor(() -> !LoginSelectionTest.sent("logoutSucceed", from).isEmpty(), 3000));
        assertTrue(!confirmed.isShowing());
    }
}
