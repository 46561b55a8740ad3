/*
 * Tests for the exit-game dialog, opened from the JS side through UnlockSdk.exit and from the game
 * through ThGame.exitGameDialogPopUp with an ExitGameCallback. exitDialog and awaitDialog find a
 * showing ExitGameDialog other than one passed in, so dialogs opened one after another in the same
 * test can be told apart. Exits turns each callback into a string, so a whole sequence is checked
 * by comparing the list's toString. The JS path is checked through the strings the bridge
 * evaluated, and the image path through the intents the activity started.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** The exit-game dialog, from UnlockSdk.exit and ThGame.exitGameDialogPopUp. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {

    /**
     * Passing null accepts any showing exit dialog; passing the earlier one skips it while it is
     * still closing. Returns the first match in the shown order.
     */
    private static Dialog exitDialog(Dialog before) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ExitGameDialog && d.isShowing() && d != before) {
                return d;
            }
        }
        return null;
    }

    private static Dialog awaitDialog(Dialog before) {
        // Returns null if none showed within ten seconds, and the caller's assertNotNull then
        // fails.
        TestGame.waitFor(() -> exitDialog(before) != null, 10000);
        return exitDialog(before);
    }

    /** Records what the exit dialog reported. */
    static final class Exits implements ThGame.ExitGameCallback {
        /**
         * Entries in call order, e.g. an image tap gives [return:false] and the return button
         * [return:true].
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onExitGame() {
            got.add("exit");
        }

        @Override
        public void onReturnGame(boolean direct) {
            got.add("return:" + direct);
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }
    }

    @Test
    public void exitFromJsShowsTheServerImageAndTellsJsOnExit() {
        AppActivity activity = TestGame.start();
        // The JSON maps the exitSucceed event to the quoted argument that shows up in the
        // evaluated jsb.__CALLGAME string.
        UnlockSdk.initSdk("{\"exitSucceed\":\"'exitSucceed'\"}");
        // Only requests after this index are searched for the exit-resources call.
        int before = SdkServer.received().size();

        UnlockSdk.exit();
        Dialog dialog = awaitDialog(null);
        assertNotNull(dialog);
        assertTrue(SdkServer.received().subList(before, SdkServer.received().size()).stream()
                .anyMatch(r -> r.route.equals("appAdvert/getExitResources")));
        // the server's exit image replaces the title
        TestGame.waitFor(() -> dialog.findViewById(R.id.layout_exitgame_display_fl).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_exitgame_display_fl).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_exitgame_title_tv).getVisibility());

        dialog.findViewById(R.id.layout_exitgame_exit_game_tv).performClick();
        // The exit button must evaluate the JS callback, close the dialog and finish the activity.
        TestGame.waitFor(() -> Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().contains("jsb.__CALLGAME('exitSucceed', '')"), 3000);
        assertTrue(Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().toString(), Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().contains("jsb.__CALLGAME('exitSucceed', '')"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnButtonsAndImageTapKeepThePlayerInTheGame() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();

        // tapping the exit image returns to the game and opens the server's jump link
        Exits exits = new Exits();
        game.exitGameDialogPopUp(activity, exits);
        Dialog dialog = awaitDialog(null);
        assertNotNull(dialog);
        // Clearing the queue makes getNextStartedActivity return only what the tap started.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.layout_exitgame_display_fl).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the exit link is opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened link is the server's jump link, which starts with the base URL plus "exit/".
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(SdkServer.baseUrl() + "exit/"));
        assertEquals("[return:false]", exits.got.toString());
        assertFalse(dialog.isShowing());

        // the return button goes back directly, opening nothing
        exits = new Exits();
        game.exitGameDialogPopUp(activity, exits);
        // Passing the first dialog makes sure the new instance is found, not the one that was just
        // closed.
        Dialog second = awaitDialog(dialog);
        second.findViewById(R.id.layout_exitgame_return_game_tv).performClick();
        assertEquals("[return:true]", exits.got.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the back key cancels
        exits = new Exits();
        game.exitGameDialogPopUp(activity, exits);
        Dialog third = awaitDialog(second);
        third.onBackPressed();
        // The condition never holds, so this only lets the cancel callback arrive within 300 ms.
        TestGame.waitFor(() -> false, 300);
        assertEquals("[cancel]", exits.got.toString());

        // harmless mistake: an image tap with a link that is not http(s) opens nothing
        exits = new Exits();
        game.exitGameDialogPopUp(activity, exits);
        Dialog fourth = awaitDialog(third);
        // The link is replaced after the dialog is already open. The tap still reports
        // return:false, but starts nothing and does not finish the activity.
        SdkConfig.exitGameLink = "javascript:alert(1)";
        fourth.findViewById(R.id.layout_exitgame_display_fl).performClick();
        assertEquals("[return:false]", exits.got.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
