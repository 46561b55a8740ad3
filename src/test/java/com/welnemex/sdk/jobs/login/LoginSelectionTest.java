/*
 * Drives the login selection through UnlockSdk, the entry the JS side calls, and reads what
 * reached JS from the strings the Cocos2dx bridge recorded as evaluated. Each test notes how many
 * strings existed before the login, so sent parses only the calls made since then. One test logs
 * in with the guest button and checks the loginSucceed payload. The other shows that unticked
 * terms block the guest button and that closing the dialog sends loginFailed.
 */
package com.welnemex.sdk.jobs.login;

import static com.welnemex.sdk.TestGame.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SdkServer;

/** The login-selection dialog, as UnlockSdk.login opens it for the JS side. */
@RunWith(RobolectricTestRunner.class)
public class LoginSelectionTest {

    /**
     * The JSON handed to initSdk maps each event to the quoted name it is sent to JS under.
     */
    static final String EVENTS = "{\"loginSucceed\":\"'loginSucceed'\",\"loginFailed\":\"'loginFailed'\","
            + "\"logoutSucceed\":\"'logoutSucceed'\"}";

    /** The JS calls of one event sent after 'from' strings, as their content. */
    static List<String> sent(String event, int from) {
        List<String> all = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings();
        List<String> out = new java.util.ArrayList<>();
        // Matches calls of the form jsb.__CALLGAME('event', '...') and keeps the text between the
        // second argument's opening quote and the last two characters; for example,
        // jsb.__CALLGAME('loginFailed', '') yields an empty string.
        String head = "jsb.__CALLGAME('" + event + "', '";
        // The start index is clamped to the list size, so a start past the end gives an empty
        // result instead of an exception.
        for (String s : all.subList(Math.min(from, all.size()), all.size())) {
            if (s.startsWith(head)) {
                out.add(s.substring(head.length(), s.length() - 2));
            }
        }
        return out;
    }

    @Test
    public void guestButtonLogsInAndSendsLoginSucceedToJs() throws Exception {
        AppActivity act = TestGame.start();
        UnlockSdk.initSdk(EVENTS);
        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        UnlockSdk.login();
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.vsdk_enter_button_content),
                ((android.widget.Button) dialog.findViewById(R.id.layout_login_login_btn)).getText().toString());

        dialog.findViewById(R.id.layout_login_playnow_iv).performClick();
        assertTrue(TestGame.waitFor(() -> !sent("loginSucceed", from).isEmpty(), 8000));

        JSONObject json = new JSONObject(sent("loginSucceed", from).get(0));
        assertEquals(act.getPackageName(), json.getString("bundle_id"));
        assertEquals(1, json.getInt("device"));
        assertEquals(ThGame.getInstance().getLatestLoginToken(act), json.getString("token"));
        assertFalse(dialog.isShowing());
        // Reducing to the last element picks the most recent thirdLogin the server received; get
        // throws if none was received.
        assertEquals("guest", SdkServer.received().stream().filter(r -> r.route.equals("user.thirdLogin"))
                .reduce((a, b) -> b).get().params.get("open_type"));
    }

    @Test
    public void untickedTermsRefuseLoginAndClosingTheDialogFailsTheLogin() {
        TestGame.start();
        UnlockSdk.initSdk(EVENTS);
        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        UnlockSdk.login();
        TestGame.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        long logins = count("user.thirdLogin");

        // the terms box starts ticked: untick it, then the guest button only warns
        dialog.findViewById(R.id.layout_login_term_tsv).findViewById(R.id.view_serviceterm_click_iv).performClick();
        dialog.findViewById(R.id.layout_login_playnow_iv).performClick();
        assertEquals(dialog.getContext().getString(R.string.vsdk_read_accepted_terms), ShadowToast.getTextOfLatestToast());
        assertEquals(logins, count("user.thirdLogin"));
        assertTrue(dialog.isShowing());

        // the player closes the window: the game hears a failed login, with no token
        dialog.onBackPressed();
        assertTrue(TestGame.waitFor(() -> !sent("loginFailed", from).isEmpty(), 3000));
        // The failed-login payload is empty, so no token reaches the game.
        assertEquals("", sent("loginFailed", from).get(0));
        assertTrue(sent("loginSucceed", from).isEmpty());
        assertFalse(dialog.isShowing());
    }
}
