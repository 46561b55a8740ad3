/*
 * Checks that clearing the locally stored app-guest identity makes the next app-guest login return
 * a different user id. It covers both the confirmation prompt and the silent call. Each test first
 * logs in as an app guest to get a baseline id, then clears it and compares the id from a fresh
 * app-guest login against that baseline. A cancelled prompt must leave the id unchanged.
 */
package com.welnemex.sdk.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clearing the local app-guest data, asked or silent. */
@RunWith(RobolectricTestRunner.class)
public class ClearGuestDataTest {

    /**
     * Waits for the app-guest login callback and fails the test unless it succeeded, so the user
     * id read afterwards belongs to this login.
     */
    private static String appGuest(AppActivity act) {
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().appGuestLogin(act, r);
        assertTrue(r.await().success);
        return ThGame.getInstance().getUserId();
    }

    /**
     * Pending UI work is settled before the search, and the newest shown PromptDialog is taken, so
     * a dialog shown earlier in the test is not picked by mistake.
     */
    private static PromptDialog ask(AppActivity act, TestGame.Result<String> result) {
        ThGame.getInstance().askClearAppGuestInfoPopUp(act, result);
        TestGame.settle();
        return (PromptDialog) CredentialLoginTest.latest(PromptDialog.class);
    }

    @Test
    public void confirmedClearStartsANewGuestAndIsReported() {
        AppActivity act = TestGame.start();
        String before = appGuest(act);
        // The cleanLogData count is taken before the clear, so the later check needs at least one
        // new report rather than any report at all.
        long reports = TestGame.count("Sdklog/cleanLogData");

        TestGame.Result<String> result = new TestGame.Result<>();
        Dialog prompt = ask(act, result);
        assertEquals(act.getString(R.string.vsdk_prompt_clear_app_guest_info),
                ((TextView) prompt.findViewById(R.id.layout_tips_content_tv)).getText().toString());
        prompt.findViewById(R.id.layout_tips_positive_btn).performClick();
        assertTrue(result.await().success);
        // On confirmation the callback data is the string "true", not a boolean.
        assertEquals("true", result.data);
        assertTrue(TestGame.waitFor(() -> TestGame.count("Sdklog/cleanLogData") > reports, 3000));
        assertNotEquals(before, appGuest(act));
    }

    @Test
    public void cancelKeepsTheGuestAndTheSilentClearAnswersTrue() {
        AppActivity act = TestGame.start();
        String before = appGuest(act);

        TestGame.Result<String> result = new TestGame.Result<>();
        Dialog prompt = ask(act, result);
        prompt.findViewById(R.id.layout_tips_negative_btn).performClick();
        assertTrue(result.await().cancelled);
        assertEquals(before, appGuest(act));

        // The silent clear returns true without any prompt, and afterwards the guest id differs
        // from the one that survived the cancel.
        assertTrue(ThGame.getInstance().clearAppGuestInfo(act));
        assertNotEquals(before, appGuest(act));
    }
}
