/*
 * Drives the login dialog through the phone, SMS sign-up and account-password paths against
 * SdkServer. It checks which server route each path calls and with what parameters, and which
 * local checks stop a request from being sent. Accounts are prepared by posting straight to the
 * server through call, so the dialog only has to perform the login itself. Tests read the request
 * log through TestGame.last and count, and compare counts taken before and after a tap to prove
 * that a refused input sent nothing. The static helpers here are also used by the other login
 * tests.
 */
package com.welnemex.sdk.jobs.login;

import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.TestGame.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.SdkServer;

/** Phone sign-up by SMS code, UID + password login, and the guest UID card. */
@RunWith(RobolectricTestRunner.class)
public class CredentialLoginTest {

    /** Types into the EditText inside an SDK input view. */
    static void type(View input, String text) {
        // The view must contain an EditText somewhere below it; otherwise findEditText returns
        // null and setText throws a NullPointerException.
        findEditText(input).setText(text);
    }

    /**
     * Searches depth-first in child order and returns the first EditText it meets, so an input
     * view with several fields yields the earliest one.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The last shown dialog of a class (a bulletin may pop up over it after a login). */
    static Dialog latest(Class<? extends Dialog> type) {
        // Walks every dialog shown so far and keeps overwriting the match, so the result is the
        // last one of that class even if a dialog of another class was shown later; it stays null
        // if none was shown.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    static String md5(String text) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters; %02x keeps the
        // leading zero, so 0x0a prints as 0a and a negative byte such as -1 prints as ff.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /** One call straight to the stand-in server (test set-up); returns its "data". */
    static JSONObject call(String method, String form) throws Exception {
        // The method name goes in the query string and the form in the POST body that setDoOutput
        // enables; the form is sent exactly as given, so callers must encode values themselves, as
        // phoneAccount does for the phone.
        HttpURLConnection c = (HttpURLConnection) new URL(SdkServer.baseUrl() + "?method=" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read and only its data object is returned; a response without data
        // makes getJSONObject throw, which fails the set-up.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONObject("data");
    }

    /** An account with a password, registered straight at the stand-in server; returns its user id. */
    public static String registerAccount(String name, String password) throws Exception {
        // The name is put in the form unencoded, so it must not contain & or =; the generated
        // names and emails used in these tests avoid both.
        return call("user.register", "user_name=" + name + "&password=" + md5(password)).getString("user_id");
    }

    /** A phone account (signed up by SMS) that then set a password, made at the stand-in server. */
    static void phoneAccount(String phone, String password) throws Exception {
        // The phone arrives already in area#number form; it is encoded once and reused in every
        // call that carries the number.
        String p = java.net.URLEncoder.encode(phone, "UTF-8");
        // Four steps run in order, each passing on the token the previous one returned: the SMS
        // login creates the account, then the back-phone flow sends a code, checks it for a new
        // token, and sets the password with that token; lastCode is looked up by the raw,
        // unencoded phone.
        String t1 = call("user.sendLoginPhoneSMS", "phone_number=" + p).getString("token");
        call("user.loginPhoneSMS", "phone_number=" + p + "&token=" + t1 + "&code=" + SdkServer.lastCode(phone));
        String t2 = call("user.sendBackPhoneSMS", "phone_number=" + p).getString("token");
        String t3 = call("user.checkBackPhoneCode", "token=" + t2 + "&code=" + SdkServer.lastCode(phone)).getString("token");
        call("user.sendBackPhonePasswordSMS", "token=" + t3 + "&password=" + md5(password));
    }

    /** Types the account and password on the account page and taps its login button. */
    private static void submitAccountPage(Dialog page, String account, String password) {
        type(page.findViewById(R.id.layout_uid_login_account_eiv), account);
        type(page.findViewById(R.id.layout_uid_login_pwd_eiv), password);
        page.findViewById(R.id.layout_uid_login_btn).performClick();
    }

    /** The area code digits the login page shows (its phone field). */
    static String areaDigits(Dialog dialog) {
        // Takes the area code field's value without the plus sign and surrounding spaces, so a
        // value of "+ 1" becomes "1".
        return ((com.welnemex.sdk.core.ui.widget.EditInputView) dialog.findViewById(R.id.layout_login_phone_eiv))
                .getEtAreaCodeValue().replace("+", "").trim();
    }

    @Test
    public void phoneSignUpWithSmsCodeLogsTheNewPlayerIn() {
        AppActivity act = TestGame.start();
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().login(act, result);
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_login_register_tv).performClick();

        // Adds the clock's nanoTime remainder to 100000000 to build a number that changes between
        // runs; a remainder of 23456789, for example, gives 123456789.
        String phone = String.valueOf(100000000L + System.nanoTime() % 800000000L);
        type(dialog.findViewById(R.id.layout_register_phone_eiv), phone);
        dialog.findViewById(R.id.layout_register_sendcode_btn).performClick();
        // The logged phone_number is the typed number with a prefix ending in #, so the wait
        // matches on the suffix and the full value is then read back from the logged request.
        assertTrue(TestGame.waitFor(() -> last("user.sendLoginPhoneSMS") != null
                && last("user.sendLoginPhoneSMS").params.get("phone_number").endsWith("#" + phone), 5000));
        String fullPhone = last("user.sendLoginPhoneSMS").params.get("phone_number");
        // The code is looked up by the full area#number value the request carried, not by the
        // digits that were typed.
        type(dialog.findViewById(R.id.layout_register_vercode_eiv), SdkServer.lastCode(fullPhone));
        dialog.findViewById(R.id.layout_register_signup_btn).performClick();

        assertTrue(result.await().success);
        // The callback data equals the login token the SDK now reports as its latest.
        assertEquals(ThGame.getInstance().getLatestLoginToken(act), result.data);
        assertEquals(fullPhone, last("user.loginPhoneSMS").params.get("phone_number"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneAndPasswordLoginOnTheSelectionPage() throws Exception {
        AppActivity act = TestGame.start();
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().login(act, result);
        TestGame.settle();
        Dialog dialog = latest(LoginDialog.class);
        String phone = String.valueOf(100000000L + System.nanoTime() % 800000000L);
        // The account is created under area#number using the area code the dialog shows, so the
        // bare number typed next names the same account.
        phoneAccount(areaDigits(dialog) + "#" + phone, "secret123");

        type(dialog.findViewById(R.id.layout_login_phone_eiv), phone);
        type(dialog.findViewById(R.id.layout_login_pwd_eiv), "secret123");
        dialog.findViewById(R.id.layout_login_login_btn).performClick();

        assertTrue(result.await().success);
        assertEquals(areaDigits(dialog) + "#" + phone, last("user.loginPhone").params.get("phone_number"));
        assertEquals(result.data, ThGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void uidAndPasswordLoginFromTheAccountPage() throws Exception {
        AppActivity act = TestGame.start();
        // The user id returned by registration, not the generated name, is typed as the account.
        String uid = registerAccount("acc" + System.nanoTime(), "secret123");
        TestGame.Result<String> result = new TestGame.Result<>();
        // Passing "account" opens the account page directly instead of the selection page.
        ThGame.getInstance().login(act, "account", result);
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        submitAccountPage(dialog, uid, "secret123");

        assertTrue(result.await().success);
        assertEquals(uid, ThGame.getInstance().getUserId());
        assertEquals(uid, last("user.loginUID").params.get("user_id"));
    }

    @Test
    public void emailAndPasswordLoginFromTheAccountPage() throws Exception {
        AppActivity act = TestGame.start();
        String mail = "p" + System.nanoTime() + "@mail.example";
        String uid = registerAccount(mail, "secret123");
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().login(act, "account", result);
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong password comes first: the toast is compared as literal text, and the callback
        // must stay unanswered so the retry below can happen on the same page.
        submitAccountPage(dialog, mail, "wrong456");
        assertTrue(TestGame.waitFor(() -> "Incorrect account or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(result.answered());

        submitAccountPage(dialog, mail, "secret123");
        assertTrue(result.await().success);
        // The typed email is what reaches loginUID as user_id, while the logged-in user id is the
        // one registration returned.
        assertEquals(mail, last("user.loginUID").params.get("user_id"));
        assertEquals(uid, ThGame.getInstance().getUserId());
    }

    @Test
    public void badInputIsRefusedLocallyAndAWrongPasswordByTheServer() throws Exception {
        AppActivity act = TestGame.start();
        String uid = registerAccount("bad" + System.nanoTime(), "secret123");
        TestGame.Result<String> result = new TestGame.Result<>();
        ThGame.getInstance().login(act, result);
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // empty phone on the selection page
        type(dialog.findViewById(R.id.layout_login_phone_eiv), "");
        // Request counts taken before each tap let the test prove that the tap sent nothing to the
        // server.
        long phoneLogins = count("user.loginPhone");
        dialog.findViewById(R.id.layout_login_login_btn).performClick();
        assertEquals(act.getString(R.string.vsdk_login_phone_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(phoneLogins, count("user.loginPhone"));

        // sign-up: the phone changed after the code was sent
        dialog.findViewById(R.id.layout_login_register_tv).performClick();
        String phone = String.valueOf(100000000L + System.nanoTime() % 800000000L);
        type(dialog.findViewById(R.id.layout_register_phone_eiv), phone);
        dialog.findViewById(R.id.layout_register_sendcode_btn).performClick();
        assertTrue(TestGame.waitFor(() -> last("user.sendLoginPhoneSMS") != null
                && last("user.sendLoginPhoneSMS").params.get("phone_number").endsWith("#" + phone), 5000));
        String code = SdkServer.lastCode(last("user.sendLoginPhoneSMS").params.get("phone_number"));
        // Appending a digit after the code was sent makes the sign-up phone differ from the one
        // the code went to.
        type(dialog.findViewById(R.id.layout_register_phone_eiv), phone + "1");
        type(dialog.findViewById(R.id.layout_register_vercode_eiv), code);
        long smsLogins = count("user.loginPhoneSMS");
        dialog.findViewById(R.id.layout_register_signup_btn).performClick();
        assertEquals(act.getString(R.string.vsdk_vercode_phone_inconsistent), ShadowToast.getTextOfLatestToast());
        assertEquals(smsLogins, count("user.loginPhoneSMS"));
        // Dismissing the dialog ends the first login as cancelled before a second login is started
        // on the account page.
        dialog.dismiss();
        assertTrue(result.await().cancelled);

        // UID page: a password of the wrong form, then a wrong password
        TestGame.Result<String> second = new TestGame.Result<>();
        ThGame.getInstance().login(act, "account", second);
        TestGame.settle();
        Dialog page = ShadowDialog.getLatestDialog();
        long uidLogins = count("user.loginUID");
        // An empty password is refused locally with the password format-error toast, and no
        // loginUID is sent.
        submitAccountPage(page, uid, "");
        assertEquals(act.getString(R.string.vsdk_login_password_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(uidLogins, count("user.loginUID"));

        submitAccountPage(page, uid, "wrong456");
        assertTrue(TestGame.waitFor(() -> "Incorrect account or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the server refuses the password, the page stays open and the second callback stays
        // unanswered.
        assertFalse(second.answered());
        assertTrue(page.isShowing());
    }

    @Test
    public void rapidTapsOnTheLoginTabShowTheGuestUidCard() {
        AppActivity act = TestGame.start();
        TestGame.Result<String> guest = new TestGame.Result<>();
        ThGame.getInstance().login(act, "guest", guest);
        assertTrue(guest.await().success);
        String uid = ThGame.getInstance().getUserId();

        // Opens the selection dialog again while the guest from the first login is still logged
        // in.
        ThGame.getInstance().login(act, new TestGame.Result<>());
        TestGame.settle();
        Dialog dialog = latest(LoginDialog.class);
        View tab = dialog.findViewById(R.id.layout_login_login_tv);
        // Four quick taps on the login tab switch the dialog to the guest UID card, which replaces
        // the login form, so the login button is no longer found.
        for (int i = 0; i < 4; i++) {
            tab.performClick();
        }
        TestGame.settle();
        TextView uidView = dialog.findViewById(R.id.layout_guest_uid_prompt_uid_tv);
        assertNotNull(uidView);
        assertEquals("UID:" + uid, uidView.getText().toString());
        assertNull(dialog.findViewById(R.id.layout_login_login_btn));
    }
}
