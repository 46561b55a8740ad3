/*
 * Tests for the problem-feedback form and the customer-service red point. openFeedback opens the
 * form through ThGame and waits for a PromptDialog that holds the feedback layout. fill writes the
 * mail and the content, and feedbacks counts the problem/feedback requests sent so far, so a test
 * compares counts before and after a step to prove nothing was sent. The order of steps in the
 * first test matters: its successful submit starts the one-minute limit that the second submit
 * runs into. The red-point listener gets each state change, so the last value it saw is the
 * current state.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** Problem feedback, the customer-service red point and page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Returns the view itself when it is an EditText, otherwise the first EditText found depth
     * first, or null when there is none. The mail field's id names a container, so its inner field
     * has to be found this way.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end of the shown list, so it returns the newest dialog of the type that is
     * still showing, or null. Dismissed dialogs stay in the list; the isShowing check skips them.
     */
    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static Dialog openFeedback(AppActivity activity) {
        ThGame.getInstance().feedBackDialogPopUp(activity);
        // PromptDialog is a general dialog class, so the wait also requires the submit button,
        // which only the feedback layout has.
        TestGame.waitFor(() -> showing(PromptDialog.class) != null
                && showing(PromptDialog.class).findViewById(R.id.layout_feedback_submit_btn) != null, 2000);
        Dialog d = showing(PromptDialog.class);
        assertNotNull(d.findViewById(R.id.layout_feedback_submit_btn));
        return d;
    }

    private static void fill(Dialog d, String mail, String content) {
        // The mail id is a container searched for its field, while the content id is the EditText
        // itself.
        firstEditText(d.findViewById(R.id.layout_feedback_email_eiv)).setText(mail);
        ((EditText) d.findViewById(R.id.layout_feedback_content_et)).setText(content);
    }

    private static long feedbacks() {
        // A running total over the whole run, not per test.
        return SdkServer.received().stream().filter(r -> r.route.equals("problem/feedback")).count();
    }

    @Test
    public void feedbackIsSentAndTheRedPointFollowsTheCustomerServicePage() throws Exception {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        BulletinTest.freshGuest(activity);
        List<Boolean> redPoint = new ArrayList<>();
        // Each call appends, so the list keeps every state in order; e.g. [true, false] after the
        // page opens.
        game.setCustomerRedPointListener(redPoint::add);

        Dialog d = openFeedback(activity);
        // Unique content lets the test pick out its own request even if earlier tests sent
        // feedback.
        String content = "Cannot open the shop " + System.nanoTime();
        fill(d, "player@mail.example", content);
        d.findViewById(R.id.layout_feedback_submit_btn).performClick();
        TestGame.waitFor(() -> !d.isShowing(), 5000);
        assertFalse("the dialog closes after the submit", d.isShowing());
        SdkServer.Received sent = SdkServer.received().stream().filter(r -> r.route.equals("problem/feedback")
                && content.equals(r.params.get("problem_content"))).findFirst().orElse(null);
        assertNotNull(sent);
        assertEquals("player@mail.example", sent.params.get("email"));
        // The user_id comes from the fresh guest login, so it must not be empty.
        assertFalse(sent.params.get("user_id").isEmpty());
        assertEquals(activity.getString(R.string.vsdk_submit_successfully), ShadowToast.getTextOfLatestToast());

        // harmless: a second report within a minute is refused with its toast, nothing is sent
        long sentSoFar = feedbacks();
        Dialog again = openFeedback(activity);
        fill(again, "player@mail.example", "Second");
        again.findViewById(R.id.layout_feedback_submit_btn).performClick();
        // latestToast pauses briefly first, so the toast posted by the click exists when it is
        // read.
        assertEquals(activity.getString(R.string.vsdk_feedback_problem_too_fast), latestToast());
        TestGame.settle();
        // The refused submit must not add a problem/feedback request.
        assertEquals(sentSoFar, feedbacks());
        again.dismiss();

        // entering a role asks for the unread replies: the red point shows
        UnlockSdk.uploadUserData(2, "{\"server_id\":1,\"server_name\":\"S1\",\"role_id\":\"r" + System.nanoTime()
                + "\",\"role_name\":\"Hero\",\"role_level\":5}");
        TestGame.waitFor(() -> redPoint.contains(true), 5000);
        assertEquals(Boolean.TRUE, redPoint.get(redPoint.size() - 1));

        // the customer-service centre opens in the in-app browser and the red point goes away
        game.openCustomerServicePage(activity);
        TestGame.waitFor(() -> showing(WebDialog.class) != null, 2000);
        assertNotNull(showing(WebDialog.class));
        // Opening the page must leave false as the listener's latest value.
        assertEquals(Boolean.FALSE, redPoint.get(redPoint.size() - 1));
    }

    @Test
    public void feedbackFormRefusesMissingOrBadInput() {
        AppActivity activity = TestGame.start();
        BulletinTest.freshGuest(activity);
        long before = feedbacks();
        Dialog d = openFeedback(activity);
        View submit = d.findViewById(R.id.layout_feedback_submit_btn);

        // The checks run in this order: an empty mail gets the mail hint, a malformed mail gets
        // the format error, then empty content gets its own toast. Each refusal keeps the dialog
        // open.
        fill(d, "", "Problem");
        submit.performClick();
        assertEquals(activity.getString(R.string.vsdk_user_mail_et_hint), latestToast());
        fill(d, "not-a-mail", "Problem");
        submit.performClick();
        assertEquals(activity.getString(R.string.vsdk_login_email_format_error), latestToast());
        fill(d, "player@mail.example", "");
        submit.performClick();
        assertEquals(activity.getString(R.string.vsdk_feedback_problem_empty), latestToast());
        assertTrue(d.isShowing());
        // None of the refused submits sent anything.
        assertEquals(before, feedbacks());

    }

    private static String latestToast() {
        // The condition never holds, so this only spends its 150 ms before the toast is read.
        TestGame.waitFor(() -> false, 150);
        return ShadowToast.getTextOfLatestToast();
    }
}
