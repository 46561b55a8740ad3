/*
 * Checks the update gate that ThGame places in front of guest login, with SdkServer set to answer
 * the update query with a state and a link. check() asks the SDK the way the game does and returns
 * the state reported; these tests use 0 for none, 1 for optional and 2 for forced. The gate acts
 * on the last checked state, so each test sets the server and calls check before logging in. The
 * @After method resets both the server and the SDK so later tests in the run meet no gate.
 */
package com.welnemex.sdk.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.AppUpdateDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

/** The app update check and the update gate before login. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** Asks the SDK for the update state as the game does; -1 when no answer came. */
    private static int check(AppActivity activity) {
        // A one-element array holds the answer because the lambda can only capture an effectively
        // final variable; -1 stays as the result when no state arrives within 5 s.
        int[] state = {-1};
        ThGame.getInstance().checkAppUpdate(activity, s -> state[0] = s);
        TestGame.waitFor(() -> state[0] >= 0, 5000);
        return state[0];
    }

    /** The server and the SDK back to "no update", so no other test meets the gate. */
    @After
    public void noUpdate() {
        SdkServer.setAppUpdate(0, null);
        // Asserting 0 from a fresh check shows the SDK has taken the reset, not only the server.
        assertEquals(0, check(TestGame.start()));
    }

    // The game checks for an update; a forced update then stops the login with the update page,
    // whose Update button opens the update link and does not log in.
    @Test
    public void forcedUpdateStopsTheLogin() {
        AppActivity activity = TestGame.start();
        // The first check gives 0 before the server is changed, so the forced state seen next
        // comes from this test's setting.
        assertEquals(0, check(activity));
        SdkServer.setAppUpdate(2, "https://update.example/game.apk");
        assertEquals(2, check(activity));

        TestGame.Result<String> login = new TestGame.Result<>();
        ThGame.getInstance().appGuestLogin(activity, login);
        // The dialog is read at once, so the gate must show the update page synchronously inside
        // appGuestLogin.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertTrue(((TextView) page.findViewById(R.id.layout_check_app_update_title_tv)).getText().toString().startsWith("New version"));
        assertEquals("Please update the game.", ((TextView) page.findViewById(R.id.layout_check_app_update_tip_text_tv)).getText().toString());
        // A forced update hides the exit button; the optional case below expects it visible.
        assertEquals(View.GONE, page.findViewById(R.id.layout_check_app_update_exit_game_tv).getVisibility());

        // On this page the return-game view is the Update button, which opens the update link.
        page.findViewById(R.id.layout_check_app_update_return_game_tv).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://update.example/game.apk", opened.getDataString());
        // The result of waitFor is ignored; after 1.5 s the login must still be unanswered, held
        // back by the gate.
        TestGame.waitFor(login::answered, 1500);
        assertFalse(login.answered());
    }

    // Rules: an optional update can be closed and the login goes on, and it is offered once; a forced
    // update with a blank link sends the player to the Play Store page.
    @Test
    public void optionalUpdateLetsTheLoginGoOnAndBlankLinkOpensTheStore() {
        AppActivity activity = TestGame.start();
        // Optional update with an empty link.
        SdkServer.setAppUpdate(1, "");
        assertEquals(1, check(activity));

        TestGame.Result<String> login = new TestGame.Result<>();
        ThGame.getInstance().appGuestLogin(activity, login);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_check_app_update_exit_game_tv).getVisibility());
        // Back closes the optional page, and the pending login then goes on and succeeds.
        page.onBackPressed();
        assertTrue(login.await().success);
        assertFalse(login.data.isEmpty());

        TestGame.Result<String> again = new TestGame.Result<>();
        ThGame.getInstance().appGuestLogin(activity, again);
        assertTrue(again.await().success);
        // Only one update page was shown in the whole test, so the second login passed without the
        // optional offer.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AppUpdateDialog).count());

        // A forced state with an empty link is sent to the store page instead of a download link.
        SdkServer.setAppUpdate(2, "");
        assertEquals(2, check(activity));
        ThGame.getInstance().appGuestLogin(activity, new TestGame.Result<>());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_check_app_update_return_game_tv).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        // The store page is built from the app's own package name.
        assertEquals("market://details?id=com.welnemex.sdk", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
