/*
 * Tests the forgotten-password flow through a bound e-mail. A helper opens the forget page,
 * switches to the e-mail way and requests a code. One test completes the reset; the other checks
 * the refusals made before any password is sent. New passwords are read back from the server's
 * request log, where they arrive as MD5 hashes.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.black.tools.algorithm.Encryption;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** Forgotten password, recovered through the bound e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** The forgotten-password page by e-mail, with the code sent to the mail. */
    private static Dialog forgetByMail(AppActivity act, String mail) {
        LayoutDialog d = LayoutDialog.create(act);
        d.showConfirm();
        d.show();
        // bindMail started a code countdown; letting it end here allows bt_get_msg to request a
        // new code.
        letCodeCountdownsEnd();
        click(d, R.id.find_pwd_tv_way);                 // by e-mail
        type(d, R.id.et_email, mail);
        click(d, R.id.bt_get_msg);
        // Waits until the server holds a code for this mail, so callers can read it with lastCode.
        assertTrue(TestGame.waitFor(() -> SdkServer.lastCode(mail) != null, 5000));
        return d;
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundMail() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        String mail = "p" + System.nanoTime() + "@example.com";
        AccountCenterTest.bindMail(act, mail);
        Dialog d = forgetByMail(act, mail);
        type(d, R.id.et_msg, SdkServer.lastCode(mail));
        click(d, R.id.bt_next);
        Dialog change = setNewPassword(act, "newpass123");
        // The server receives the MD5 of the typed password, not the plain text, so the expected
        // value is hashed the same way.
        assertEquals(Encryption.encodeMD5("newpass123"), lastPasswordSent());
        assertFalse(change.isShowing());
    }

    /**
     * Scans forward from index from and returns the first request that carries a password
     * parameter, or null. A null result proves that nothing since that index tried to set a
     * password.
     */
    private static String passwordSentSince(int from) {
        java.util.List<SdkServer.Received> all = SdkServer.received();
        for (int i = from; i < all.size(); i++) {
            if (all.get(i).params.containsKey("password")) {
                return all.get(i).params.get("password");
            }
        }
        return null;
    }

    /** The new password of the last request that set one (the forget flow posts to its own route). */
    private static String lastPasswordSent() {
        // Scans backwards, so the most recent password-bearing request wins whatever route it
        // used.
        java.util.List<SdkServer.Received> all = SdkServer.received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).params.containsKey("password")) {
                return all.get(i).params.get("password");
            }
        }
        return null;
    }

    @Test
    public void missingCodeMismatchAndBadFormatAreRefused() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        String mail = "q" + System.nanoTime() + "@example.com";
        AccountCenterTest.bindMail(act, mail);
        Dialog d = forgetByMail(act, mail);
        // A code has been requested but not typed, so tapping next only shows the get-code-first
        // toast.
        click(d, R.id.bt_next);
        assertTrue(toastIs(act, R.string.vsdk_first_get_vercode));
        type(d, R.id.et_msg, SdkServer.lastCode(mail));
        click(d, R.id.bt_next);
        Dialog change = shownWith(R.id.layout_user_changepwd_confirm_btn);
        // The log size is taken before the bad submissions, so passwordSentSince looks only at
        // requests they could have caused.
        int sent = SdkServer.received().size();
        type(change, R.id.layout_user_changepwd_inputpwd_eiv, "newpass123");
        // The two entries differ only in their last character, which is enough to trigger the
        // mismatch toast.
        type(change, R.id.layout_user_changepwd_confirmpwd_eiv, "newpass124");
        click(change, R.id.layout_user_changepwd_confirm_btn);
        assertTrue(toastIs(act, R.string.vsdk_password_notmatch_content));
        // "1" matches in both fields, so it passes the match check and fails only the format
        // check.
        type(change, R.id.layout_user_changepwd_inputpwd_eiv, "1");
        type(change, R.id.layout_user_changepwd_confirmpwd_eiv, "1");
        click(change, R.id.layout_user_changepwd_confirm_btn);
        assertTrue(toastIs(act, R.string.vsdk_login_password_format_error));
        // settle lets any request the clicks queued reach the server before the log is scanned.
        TestGame.settle();
        assertEquals(null, passwordSentSince(sent));
    }
}
