/*
 * Tests the guest-binding popup, in which a guest attaches an e-mail account or a Facebook
 * account. A successful bind hands the game a token while keeping the guest's user id. A refused
 * bind shows a toast, leaves the dialog open and gives the callback no answer, so the player can
 * retry. Only the continue button cancels. A non-guest is refused before any dialog opens.
 * Facebook accounts are preset with putFacebook and reset to null after each use, so later logins
 * do not pick them up.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.facebook.login.LoginManager;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.jobs.login.CredentialLoginTest;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest account binding. */
@RunWith(RobolectricTestRunner.class)
public class GuestBindingTest {

    /**
     * The dialog may show either of two Facebook views. The first is used when it exists and is
     * visible, otherwise the icon view. One of the two must be present for performClick to run.
     */
    private static void clickFacebook(Dialog d) {
        View b = d.findViewById(R.id.layout_binding_facebook_iv);
        if (b == null || b.getVisibility() != View.VISIBLE) {
            b = d.findViewById(R.id.layout_binding_icon_facebook_iv);
        }
        b.performClick();
    }

    /** The guest-binding window's e-mail entry: the e-mail and password form, filled and sent. */
    private static Dialog signUpBinding(AppActivity act, TestGame.Result<String> r, String mail) {
        ThGame.getInstance().guestBindingPopUp(act, r);
        TestGame.settle();
        Dialog d = shown(LoginDialog.class);
        click(d, R.id.layout_selectbinding_signup_tv);
        type(d, R.id.layout_signupbinding_username_eiv, mail);
        type(d, R.id.layout_signupbinding_pwd_eiv, "secret123");
        // Returns without waiting, so each caller decides whether to await the result or to watch
        // for a refusal toast.
        click(d, R.id.layout_signupbinding_signup_btn);
        return d;
    }

    @Test
    public void guestBindsEmailAndGetsTokenOfTheSameUser() {
        AppActivity act = TestGame.start();
        String mail = "g" + System.nanoTime() + "@example.com";
        guestLogin(act);
        // Captured before binding, because a successful bind must keep this same user rather than
        // create a new one.
        String guestId = ThGame.getInstance().getUserId();
        TestGame.Result<String> r = new TestGame.Result<>();
        Dialog d = signUpBinding(act, r, mail);
        r.await();
        assertTrue(String.valueOf(r.error), r.success);
        assertFalse(d.isShowing());
        assertEquals(mail, last("user.bindRegister").params.get("user_name"));
        assertEquals(guestId, ThGame.getInstance().getUserId());
        // The token given to the callback must equal the one the SDK stores as the latest login,
        // so the game and the SDK agree on the session.
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        AppActivity act = TestGame.start();
        String mail = "t" + System.nanoTime() + "@example.com";
        // Registers the mail as its own account first, so the bind request meets a name that is
        // already taken.
        CredentialLoginTest.registerAccount(mail, "other123");
        guestLogin(act);
        TestGame.Result<String> r = new TestGame.Result<>();
        Dialog d = signUpBinding(act, r, mail);
        assertTrue(TestGame.waitFor(() -> "This account already exists".equals(toast()), 5000));
        // answered() stays false because a refusal is not reported to the game while the dialog is
        // still open for another try.
        assertFalse(r.answered());
        assertTrue(d.isShowing());
    }

    @Test
    public void guestBindsFacebookAndGetsTokenOfTheSameUser() {
        AppActivity act = TestGame.start();
        guestLogin(act);
        String guestId = ThGame.getInstance().getUserId();
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().guestBindingPopUp(act, r);
        TestGame.settle();
        Dialog d = shown(LoginDialog.class);
        assertTrue(d.isShowing());
        String fb = "fb-bind-" + System.nanoTime();
        // Sets the account the next Facebook sign-in returns. It is cleared only after await, once
        // the bind has used it.
        putFacebook(fb);
        clickFacebook(d);
        r.await();
        putFacebook(null);
        assertTrue(String.valueOf(r.error), r.success);
        // The thirdBindGuest request carries the Facebook token exactly as the sign-in returned
        // it.
        assertEquals(fb, last("user.thirdBindGuest").params.get("token"));
        assertEquals(guestId, ThGame.getInstance().getUserId());
        assertEquals(r.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void onlyGuestsBindAndTakenAccountIsRefused() {
        AppActivity act = TestGame.start();
        // a Facebook account that already has its own SDK account
        String fb = "fb-taken-" + System.nanoTime();
        putFacebook(fb);
        TestGame.Result<String> login = new TestGame.Result<>();
        // This Facebook login gives the account its own non-guest SDK user. That makes the next
        // popup call refuse it, and it is also what the later bind collides with.
        ThGame.getInstance().login(act, "facebook", login);
        assertTrue(login.await().success);
        // not a guest: refused at once
        TestGame.Result<String> notGuest = new TestGame.Result<>();
        ThGame.getInstance().guestBindingPopUp(act, notGuest);
        // Errors are compared by state, so the check does not depend on the message text.
        assertEquals(SdkError.ERR_USER_TYPE_NOT_GUEST.getState(), notGuest.await().error.getState());
        // a guest tries to bind that Facebook account: the server's refusal is shown, no answer yet
        guestLogin(act);
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().guestBindingPopUp(act, r);
        TestGame.settle();
        Dialog d = shown(LoginDialog.class);
        clickFacebook(d);
        // The result of waitFor is not asserted here; the exact-equality check on the toast below
        // covers it.
        TestGame.waitFor(() -> toast() != null && toast().contains("already bound"), 5000);
        putFacebook(null);
        assertEquals("This facebook account is already bound", toast());
        assertFalse(r.answered());
        assertTrue(d.isShowing());
        // going on without binding
        click(d, R.id.layout_selectbinding_continue_bt);
        // Continuing reports a cancel to the game rather than an error, and closes the dialog.
        assertTrue(r.cancelled);
        assertFalse(d.isShowing());
    }
}
