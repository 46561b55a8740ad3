/*
 * Robolectric tests for the bulletin board dialog. They cover four cases: the board opens by
 * itself after a fresh guest logs in, it opens again when the game asks, an urgent server notice
 * blocks login behind a board that cannot be closed, and nothing opens without an activity. The
 * helpers texts and freshGuest are static and package-visible, so the other tests in this package
 * reuse them. Every request the SDK makes is recorded by SdkServer with its route and params,
 * which lets each test check what was sent as well as what is on screen. Each test calls
 * TestGame.start first to get the activity.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** The bulletin board, auto-shown once after login and opened by ThGame.bulletinDialogPopUp. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

    /**
     * Walks the view tree depth first and appends each TextView's text in child order.
     * String.valueOf turns a null text into the string "null" rather than failing.
     */
    static void texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    static List<String> texts(Dialog d) {
        List<String> all = new ArrayList<>();
        // Starting from the window's decor view collects the whole dialog, titles and content
        // alike. This only works once the dialog has a window.
        texts(d.getWindow().getDecorView(), all);
        return all;
    }

    /** Logs in a new app guest (the app guest id of an earlier test is cleared first); returns the token. */
    static String freshGuest(AppActivity activity) {
        ThGame game = ThGame.getInstance();
        // The stored guest id is cleared first so the login creates a new user. Tests depend on
        // this: only a new user's first answer makes the board pop up by itself.
        game.clearAppGuestInfo(activity);
        TestGame.Result<String> login = new TestGame.Result<>();
        game.appGuestLogin(activity, login);
        // await() returns the same Result once the callback has answered. Using its error as the
        // message means a failed login reports why.
        assertTrue(String.valueOf(login.await().error), login.success);
        return login.data;
    }

    @Test
    public void bulletinIsShownAfterLoginAndOnRequest() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        // The token is not needed here, only the login.
        freshGuest(activity);

        // the server's first answer for this user asks for the board to pop up by itself
        TestGame.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BulletinDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog auto = ShadowDialog.getLatestDialog();
        // If the latest dialog is not a board, the message prints every notice and user.thirdLogin
        // request with its user_id and token, showing which calls were made.
        assertTrue(String.valueOf(auto) + SdkServer.received().stream().filter(r -> r.route.startsWith("notice") || r.route.equals("user.thirdLogin")).map(r -> r.route + ":" + r.params.get("user_id") + ":" + r.params.get("token")).collect(java.util.stream.Collectors.toList()), auto instanceof BulletinDialog);
        // The board's content can arrive after the dialog is up, so the test waits for a known
        // entry before checking the others.
        TestGame.waitFor(() -> texts(auto).contains("Maintenance"), 2000);
        assertTrue(texts(auto).toString(), texts(auto).contains("Welcome"));
        assertTrue(texts(auto).contains("Maintenance"));
        assertTrue(SdkServer.received().stream().anyMatch(r -> r.route.equals("notice.normal")));
        // The close icon is the normal way out; the board must stop showing within a second.
        auto.findViewById(R.id.layout_bulletin_close_iv).performClick();
        TestGame.waitFor(() -> !auto.isShowing(), 1000);
        assertFalse(auto.isShowing());

        // the game opens the board itself
        assertTrue(game.bulletinDialogPopUp(activity));
        // Settle first, so the dialog posted by the call exists before the latest one is read.
        TestGame.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // shown != auto proves the game's request built a new board rather than reusing the closed
        // one.
        assertTrue(shown instanceof BulletinDialog && shown != auto && shown.isShowing());
        assertTrue(texts(shown).contains("Welcome"));
    }

    @Test
    public void urgentNoticeBlocksLoginAndCannotBeClosed() {
        // nanoTime makes the text unique, so a match in the page cannot come from an earlier
        // test's notice.
        String text = "Servers are down " + System.nanoTime();
        SdkServer.setUrgentNotice(text);
        try {
            // received() keeps requests from earlier tests, so only those after this index count.
            int before = SdkServer.received().size();
            AppActivity activity = TestGame.start();
            TestGame.waitFor(() -> SdkServer.received().subList(before, SdkServer.received().size()).stream()
                    .anyMatch(r -> r.route.equals("notice.temporary")), 3000);
            TestGame.settle();

            TestGame.Result<String> login = new TestGame.Result<>();
            ThGame.getInstance().quickLogin(activity, "guest", login);
            assertNotNull(login.await().error);
            // With an urgent notice up, the login fails with state -1023 and the bulletin tip
            // text.
            assertEquals(-1023, login.error.getState());
            assertEquals(activity.getString(R.string.vsdk_game_crash_bulletin_tip), login.error.getMsg());
            Dialog board = ShadowDialog.getLatestDialog();
            assertTrue(board instanceof BulletinDialog && board.isShowing());
            // the notice text is shown in the board's page
            android.webkit.WebView page = board.findViewById(R.id.layout_bulletin_wv);
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL withBase =
                    org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL();
            org.robolectric.shadows.ShadowWebView.LoadData plain = org.robolectric.Shadows.shadowOf(page).getLastLoadData();
            // The page may be filled through loadDataWithBaseURL or loadData, so whichever was
            // used is read. If neither was used the html is empty and the assertion fails,
            // printing nothing.
            String html = withBase != null ? withBase.data : plain != null ? plain.data : "";
            assertTrue(html, html.contains(text));
            // The back key must leave this board up.
            board.onBackPressed();
            assertTrue("the back key does not close it", board.isShowing());
        } finally {
            // The cleanup runs even when an assertion fails, so no later test starts under the
            // urgent notice.
            SdkServer.setUrgentNotice(null);
            TestGame.start();   // the next start fetches the (now empty) notice again
        }
    }

    @Test
    public void noActivityShowsNothing() {
        TestGame.start();
        // A null activity makes the call show nothing and return false.
        assertFalse(ThGame.getInstance().bulletinDialogPopUp(null));
    }
}
