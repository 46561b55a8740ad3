/*
 * Tests for the float ball that the server turns on after login, its menu, the confirmation before
 * hiding it, and the points window with its daily sign-in. The ball is not a dialog: its view is
 * read from the private rootView field of the FloatBallView singleton, and taps are sent as raw
 * touch events so the view's own touch handling runs. Login also brings up the bulletin board, so
 * each test dismisses it before using the ball. The second test moves through the account screens
 * by clicking on whatever dialog is newest.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.dialog.FloatBallDialog;
import com.welnemex.sdk.core.ui.widget.FloatBallView;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The float ball shown after login, its menu, the hide confirmation and the points window. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /** The ball's window content (the player sees and taps it). */
    private static View ball() throws Exception {
        // Reflection ties the test to the field name rootView; renaming that field breaks every
        // test here.
        java.lang.reflect.Field f = FloatBallView.class.getDeclaredField("rootView");
        f.setAccessible(true);
        return (View) f.get(FloatBallView.getInstance());
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (5,5), 50 ms apart, make a short press inside the view. The
        // following pause gives the menu time to open.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestGame.waitFor(() -> false, 300);
    }

    @Test
    public void ballAppearsAfterLoginItsMenuOpensTheBoardAndHideIsConfirmed() throws Exception {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        BulletinTest.freshGuest(activity);
        TestGame.waitFor(game::isShowFloatBall, 5000);
        assertTrue("the server shows the ball after login", game.isShowFloatBall());
        TestGame.waitFor(() -> BulletinDialog.isShowing, 3000);
        // The board only gets dismissed if it is the newest dialog.
        if (ShadowDialog.getLatestDialog() instanceof BulletinDialog) {
            ShadowDialog.getLatestDialog().dismiss();
        }

        // tap the ball: its menu opens with the server's items
        tap(ball().findViewById(R.id.view_floatball_logo_ib));
        // isShown is true only when the view and all its ancestors are visible, so it proves the
        // menu really opened.
        assertTrue(ball().findViewById(R.id.view_floatball_menu_hsv).isShown());
        assertTrue(ball().findViewById(R.id.view_floatball_menu_bulletin_ll).isShown());

        // the bulletin item opens the board
        ball().findViewById(R.id.view_floatball_menu_bulletin_ll).performClick();
        TestGame.waitFor(() -> BulletinDialog.isShowing, 2000);
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board instanceof BulletinDialog && board.isShowing());
        board.dismiss();

        // hide asks first; confirming hides the ball, the game can show it again
        tap(ball().findViewById(R.id.view_floatball_logo_ib));
        ball().findViewById(R.id.view_floatball_menu_hide_ll).performClick();
        TestGame.waitFor(() -> false, 300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The confirmation is checked by its text, since the ball is still showing until the
        // player confirms.
        assertEquals(activity.getString(R.string.vsdk_prompt_ask_hide_float_ball),
                String.valueOf(((TextView) ask.findViewById(R.id.layout_tips_content_tv)).getText()));
        assertTrue("not hidden before the player confirms", game.isShowFloatBall());
        ask.findViewById(R.id.layout_tips_positive_btn).performClick();
        TestGame.waitFor(() -> !game.isShowFloatBall(), 2000);
        assertFalse(game.isShowFloatBall());
        // Showing it again returns true, and the ball comes back.
        assertTrue(game.showFloatBall());
        TestGame.waitFor(game::isShowFloatBall, 2000);
        assertTrue(game.isShowFloatBall());

    }

    @Test
    public void closingTheLinkedAccountsPageOpensThePointsWindowWhereThePlayerSignsInOnceADay() throws Exception {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        // a new Facebook player (a guest's account page leads to guest binding instead)
        LoginManager.putAccount("u" + System.nanoTime(), "fb-" + System.nanoTime());
        TestGame.Result<String> login = new TestGame.Result<>();
        game.login(activity, "facebook", login);
        assertTrue(String.valueOf(login.await().error), login.success);
        TestGame.waitFor(game::isShowFloatBall, 5000);
        TestGame.waitFor(() -> BulletinDialog.isShowing, 3000);
        if (ShadowDialog.getLatestDialog() instanceof BulletinDialog) {
            ShadowDialog.getLatestDialog().dismiss();
        }

        // ball -> Account -> Bind account -> Linked accounts, which the player closes
        tap(ball().findViewById(R.id.view_floatball_logo_ib));
        ball().findViewById(R.id.view_floatball_menu_user_ll).performClick();
        // Clicks the account bind button, the third-party bind entry, then the close icon of the
        // linked-accounts page, each on the newest dialog. The pause before each click lets that
        // screen open first.
        for (int id : new int[]{R.id.layout_account_bind_btn, R.id.layout_bind_third_ll, R.id.iv_close}) {
            TestGame.waitFor(() -> false, 300);
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
        TestGame.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatBallDialog, 2000);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof FloatBallDialog && window.isShowing());
        TextView points = window.findViewById(R.id.view_floatball_integral_count_tv);
        // The expected text is the label plus a colon plus the total, e.g. label + ":0" for a new
        // player and label + ":10" after signing in.
        String total = activity.getString(R.string.vsdk_integral_current_point) + ":";
        assertTrue(TestGame.waitFor(() -> (total + 0).contentEquals(points.getText()), 5000));

        // signing in: the server adds the day's points and the window shows the new total
        View signIn = window.findViewById(R.id.view_floatball_integral_signin_ll);
        signIn.performClick();
        assertTrue(TestGame.waitFor(() -> (total + 10).contentEquals(points.getText()), 5000));
        assertEquals(activity.getString(R.string.vsdk_integral_has_sign),
                String.valueOf(((TextView) window.findViewById(R.id.view_floatball_integral_signin_tv)).getText()));
        // The sign-in request carries the login's token.
        assertEquals(login.data, TestGame.last("integral.sign").params.get("token"));

        // a second sign-in the same day only tells the wait: nothing is sent
        int signs = TestGame.count("integral.sign");
        signIn.performClick();
        TestGame.settle();
        assertEquals(signs, TestGame.count("integral.sign"));
        // The total stays at 10 after the refused repeat.
        assertEquals(total + 10, String.valueOf(points.getText()));
    }
}
