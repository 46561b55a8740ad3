/*
 * Tests for the face-painting promo, a BulletinDialog that contains layout_face_jump_iv and
 * appears after a role enters the game. enterRole logs in a fresh guest, closes the board that
 * comes up on its own, and uploads role data with a unique role id. facePainting tells the promo
 * apart from the plain board by the jump image. Tapping the pay item sends
 * facePaintingNew.checkLimitBuy and then the sdkRecharge JS call, but only when the game has a
 * jump-pay listener set.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

/** The face-painting promo pop-up after a role entered the game. */
@RunWith(RobolectricTestRunner.class)
public class FacePaintingTest {

    /** Logs in a guest and enters a fresh role; returns the role id. */
    static String enterRole(AppActivity activity) {
        ThGame game = ThGame.getInstance();
        BulletinTest.freshGuest(activity);
        // a new player gets the bulletin board first; the promo waits while it is up
        TestGame.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BulletinDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog board = ShadowDialog.getLatestDialog();
        // The wait can time out without a board, so it is only closed when it is actually up.
        if (board instanceof BulletinDialog && board.isShowing()) {
            board.findViewById(R.id.layout_bulletin_close_iv).performClick();
            // BulletinDialog.isShowing is a static flag, so it reflects any board, not just this
            // instance.
            TestGame.waitFor(() -> !BulletinDialog.isShowing, 2000);
        }
        // A unique role id lets the getList request for this role be matched later.
        String roleId = "r" + System.nanoTime();
        try {
            UnlockSdk.uploadUserData(2, "{\"server_id\":1,\"server_name\":\"S1\",\"role_id\":\"" + roleId
                    + "\",\"role_name\":\"Hero\",\"role_level\":5}");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return roleId;
    }

    static Dialog facePainting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The promo and the plain board are both BulletinDialogs; only the promo holds the
            // jump image.
            if (d instanceof BulletinDialog && d.isShowing() && d.findViewById(R.id.layout_face_jump_iv) != null) {
                return d;
            }
        }
        return null;
    }

    static Dialog awaitFacePainting() {
        // Returns null if no promo showed within eight seconds.
        TestGame.waitFor(() -> facePainting() != null, 8000);
        return facePainting();
    }

    @Test
    public void promoPopsUpAfterRoleEnterAndItsPayItemGoesToTheGameRecharge() {
        AppActivity activity = TestGame.start();
        // The JSON maps sdkRecharge and jumpView to the names used in the evaluated JS calls.
        UnlockSdk.initSdk("{\"sdkRecharge\":\"'sdkRecharge'\",\"jumpView\":\"'jumpView'\"}");
        String roleId = enterRole(activity);

        Dialog promo = awaitFacePainting();
        assertNotNull("the promo pop-up is shown " + ShadowDialog.getShownDialogs(), promo);
        assertTrue(SdkServer.received().stream().anyMatch(r -> r.route.equals("facePaintingNew.getList")
                && roleId.equals(r.params.get("role_id"))));

        promo.findViewById(R.id.layout_face_jump_iv).performClick();
        TestGame.waitFor(() -> Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().stream()
                .anyMatch(s -> s.startsWith("jsb.__CALLGAME('sdkRecharge'")), 5000);
        assertFalse(promo.isShowing());
        // The tapped item's img_id is "1", and the limit check must name it.
        assertTrue(SdkServer.received().stream().anyMatch(r -> r.route.equals("facePaintingNew.checkLimitBuy")
                && "1".equals(r.params.get("img_id"))));
        assertTrue(Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().toString(), Cocos2dxJavascriptJavaBridge
                .getEvaluatedStrings().stream().anyMatch(s -> s.startsWith("jsb.__CALLGAME('sdkRecharge'")));
    }

    @Test
    public void promoStaysAwayWhileAnotherDialogIsUpAndIgnoresPayWithoutListener() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        enterRole(activity);
        Dialog promo = awaitFacePainting();
        assertNotNull(promo);

        // the game asks again while one is up: nothing new, and the call always answers false
        assertFalse(game.facePaintingDialogPopup(activity));
        TestGame.settle();
        // The identity check proves the same promo is still the one up.
        assertTrue(facePainting() == promo);

        // a pay item while the game set no jump-pay listener is ignored; the pop-up stays
        game.setSubmitCpOrderListener(null);
        int before = SdkServer.received().size();
        promo.findViewById(R.id.layout_face_jump_iv).performClick();
        TestGame.settle();
        assertTrue(promo.isShowing());
        assertFalse(SdkServer.received().subList(before, SdkServer.received().size()).stream()
                .anyMatch(r -> r.route.equals("facePaintingNew.checkLimitBuy")));
    }
}
