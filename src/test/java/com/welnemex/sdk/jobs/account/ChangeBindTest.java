/*
 * Runs one Robolectric test that changes a bound e-mail on the bind page. After a Facebook login
 * and a first bind, the dialog asks for a code sent to the currently bound mail. It shows the
 * new-mail field only once that code is accepted, then sends and checks a code for the new mail.
 * Each step is checked in the UI and in the requests the test server recorded. Each waitFor has to
 * see the server's answer before the next field is typed.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** A bound e-mail is changed from the bind page, once the code sent to it is checked. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBindTest {

    @Test
    public void boundMailIsChangedAfterTheOldMailsCode() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        // System.nanoTime makes both addresses unique to this run, so they cannot collide with
        // mails bound by other tests.
        String old = "o" + System.nanoTime() + "@example.com";
        String mail = "n" + System.nanoTime() + "@example.com";
        AccountCenterTest.bindMail(act, old);
        letCodeCountdownsEnd();     // the bind centre's static countdown ends here, else later tests find it stuck
        LayoutDialog.create(act).withPassword().show();
        click(shownWith(R.id.layout_bind_mail_ll), R.id.layout_bind_mail_ll);
        Dialog d = shownWith(R.id.layout_user_change_bind_send_code_btn);
        // The count is taken before the click, so the wait below sees this send and not the one
        // made while binding the old mail.
        int sent = count("user.sendCodeSecurityMail");
        click(d, R.id.layout_user_change_bind_send_code_btn);
        assertTrue(TestGame.waitFor(() -> count("user.sendCodeSecurityMail") > sent, 5000));
        assertEquals(old, last("user.sendCodeSecurityMail").params.get("bind_mail"));   // the code goes to the bound mail
        // a wrong code for the old mail is refused
        type(d, R.id.layout_user_change_bind_vercode_eiv, SdkServer.lastCode(old) + "9");
        click(d, R.id.bt_next);
        assertTrue(TestGame.waitFor(() -> toast() != null && toast().contains("Incorrect verification code"), 5000));
        // GONE proves the dialog did not move to the new-mail step on a refused code.
        assertEquals(View.GONE, d.findViewById(R.id.layout_user_change_bind_email_eiv).getVisibility());
        type(d, R.id.layout_user_change_bind_vercode_eiv, SdkServer.lastCode(old));
        click(d, R.id.bt_next);
        // Only a correct old-mail code makes the e-mail field visible, which switches the dialog
        // from checking the old mail to entering the new one.
        assertTrue(TestGame.waitFor(() -> d.findViewById(R.id.layout_user_change_bind_email_eiv).getVisibility() == View.VISIBLE, 5000));
        assertEquals(old, last("user.sendCheckCodeSecurityMail").params.get("bind_mail"));
        type(d, R.id.layout_user_change_bind_email_eiv, mail);
        // The same send button now sends a code to the typed new mail.
        click(d, R.id.layout_user_change_bind_send_code_btn);
        assertTrue(TestGame.waitFor(() -> SdkServer.lastCode(mail) != null, 5000));
        type(d, R.id.layout_user_change_bind_vercode_eiv, SdkServer.lastCode(mail));
        click(d, R.id.bt_next);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_change_bind_success), 5000));
        assertEquals(mail, last("user.changeMail").params.get("bind_mail"));
        // Reopening the bind page reads the bound mail again, so the check covers what the account
        // shows and not only the request sent.
        click(shownWith(R.id.layout_account_bind_btn), R.id.layout_account_bind_btn);
        assertEquals(mail, ((TextView) shownWith(R.id.layout_bind_mail_tv).findViewById(R.id.layout_bind_mail_tv)).getText().toString());
    }
}
