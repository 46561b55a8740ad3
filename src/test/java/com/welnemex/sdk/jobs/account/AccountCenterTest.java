/*
 * Robolectric tests that walk the account-centre bind pages as a player would after a Facebook
 * login. They type into the dialog's fields and read verification codes from SdkServer. They check
 * the client-side refusals (no code yet, a phone changed after the send), the server's refusal of
 * a wrong code, and the parameters sent on each route.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** Account centre, binding an e-mail or a phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /** The float ball's "bind account" item, then the given row of the bind page. */
    static Dialog openBindCenter(AppActivity act, int row) {
        // Opens the account dialog first. The given row is then looked up in whichever showing
        // dialog holds the mail row, so both bind rows are expected on that page.
        LayoutDialog.create(act).withPassword().show();
        click(shownWith(R.id.layout_bind_mail_ll), row);
        Dialog d = shownWith(R.id.layout_user_bindcenter_confirm_btn);
        // Advances the looper 61 seconds so that a code countdown left running by an earlier
        // screen cannot block a new send.
        letCodeCountdownsEnd();
        return d;
    }

    /** Binds the e-mail through the bind centre, as the player does. */
    static void bindMail(AppActivity act, String mail) {
        Dialog d = openBindCenter(act, R.id.layout_bind_mail_ll);
        type(d, R.id.layout_user_bindcenter_bindemail_eiv, mail);
        click(d, R.id.layout_user_bindcenter_sendcode_btn);
        // Sending is asynchronous, so the test waits until the server has stored a code for this
        // address before typing it.
        assertTrue(TestGame.waitFor(() -> SdkServer.lastCode(mail) != null, 5000));
        type(d, R.id.layout_user_bindcenter_vercode_eiv, SdkServer.lastCode(mail));
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_bind_success), 5000));
    }

    @Test
    public void playerBindsAnEmailWithTheCodeSentToIt() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        // nanoTime makes the address unique, so a mail bound earlier on the same server cannot
        // collide with it.
        String mail = "m" + System.nanoTime() + "@example.com";
        Dialog d = openBindCenter(act, R.id.layout_bind_mail_ll);
        type(d, R.id.layout_user_bindcenter_bindemail_eiv, mail);
        // no code yet
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        // Checked at once with no wait, because this refusal comes from the client before any code
        // exists.
        assertTrue(toastIs(act, R.string.vsdk_first_get_vercode));
        click(d, R.id.layout_user_bindcenter_sendcode_btn);
        assertTrue(TestGame.waitFor(() -> SdkServer.lastCode(mail) != null, 5000));
        // a wrong code is refused by the server
        type(d, R.id.layout_user_bindcenter_vercode_eiv, SdkServer.lastCode(mail) + "9");
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        assertTrue(TestGame.waitFor(() -> toast() != null && toast().contains("Incorrect verification code"), 5000));
        type(d, R.id.layout_user_bindcenter_vercode_eiv, SdkServer.lastCode(mail));
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_bind_success), 5000));
        // Confirms the route and parameter name the bind request used, and that the typed address
        // reached the server.
        assertEquals(mail, last("user.send_bind_safemail").params.get("bind_mail"));
    }

    @Test
    public void phoneChangedAfterTheCodeWasSentIsRefusedAndTheBoundOneShowsWithoutItsAreaCode() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        Dialog d = openBindCenter(act, R.id.layout_bind_phone_ll);
        // Counting before the send lets the wait below spot this new request even if earlier tests
        // sent some.
        int sent = count("user.sendCodeBindPhone");
        type(d, R.id.layout_user_bindcenter_bindphone_eiv, "1012345678");
        click(d, R.id.layout_user_bindcenter_sendcode_btn);
        assertTrue(TestGame.waitFor(() -> count("user.sendCodeBindPhone") > sent, 5000));
        // Reads the number as the SDK sent it, which may differ from the typed digits. SdkServer
        // stores the code under that form.
        String phone = last("user.sendCodeBindPhone").params.get("bind_phone");
        // Only the last digit changes, yet the code for the first number is refused locally once
        // the field no longer matches.
        type(d, R.id.layout_user_bindcenter_bindphone_eiv, "1012345679");
        type(d, R.id.layout_user_bindcenter_vercode_eiv, SdkServer.lastCode(phone));
        int binds = count("user.bindPhone");
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        assertTrue(toastIs(act, R.string.vsdk_vercode_phone_inconsistent));
        // Settling first gives any stray bind request time to arrive, so an unchanged count shows
        // that none was sent.
        TestGame.settle();
        assertEquals(binds, count("user.bindPhone"));

        // the number the code was sent to binds; the bind page shows it without its area code
        type(d, R.id.layout_user_bindcenter_bindphone_eiv, "1012345678");
        click(d, R.id.layout_user_bindcenter_confirm_btn);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_bind_success), 5000));
        LayoutDialog.create(act).withPassword().show();
        // The bind page shows the typed national number, without the prefix the SDK added when
        // sending.
        assertEquals("1012345678", ((TextView) shownWith(R.id.layout_bind_phone_tv).findViewById(R.id.layout_bind_phone_tv)).getText().toString());
    }
}
