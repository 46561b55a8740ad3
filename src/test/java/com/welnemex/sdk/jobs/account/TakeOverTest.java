/*
 * Robolectric tests that drive the take-over centre through ThGame against the test server. They
 * check the results through shown dialogs, toasts, the current user id and the parameters of the
 * last recorded request for a route. One test connects a guest to a Facebook token and then
 * imports that guest from a fresh guest. The other registers a take-over account, sees the stored
 * name on the next visit, has an unknown Facebook import refused, and closes the account import
 * form.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Take-over centre, connecting an outer login, importing the guest by it. */
@RunWith(RobolectricTestRunner.class)
public class TakeOverTest {

    /**
     * The result callback is never read. The returned dialog is the one that holds the centre's
     * connect item.
     */
    private static LayoutDialog openCenter(AppActivity act) {
        ThGame.getInstance().appUserCenterPopUp(act, new TestGame.Result<>());
        return (LayoutDialog) shownWith(R.id.layout_user_takeovercenter_connect_ll);
    }

    @Test
    public void guestConnectsFacebookAndAnotherDeviceImportsThatGuest() {
        AppActivity act = TestGame.start();
        serverSwitches(act);
        guestLogin(act);
        // Captured before connecting, so it can be compared after the import.
        String guestId = ThGame.getInstance().getUserId();
        LayoutDialog d = openCenter(act);
        click(d, R.id.layout_user_takeovercenter_connect_ll);
        d = (LayoutDialog) shownWith(R.id.layout_connect_facebook_ll);
        assertEquals(android.view.View.VISIBLE, d.findViewById(R.id.layout_connect_facebook_ll).getVisibility());
        // A new token on each run, so the server has not yet connected this Facebook account to
        // any guest.
        String fb = "fb-to-" + System.nanoTime();
        putFacebook(fb);
        click(d, R.id.layout_connect_facebook_ll);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_bind_success), 5000));
        // The token given to putFacebook is the one sent on the connect request.
        assertEquals(fb, last("user.thirdConnectGuestBund").params.get("token"));
        // another device: its own fresh guest, then import by the same Facebook account
        ThGame.getInstance().clearAppGuestInfo(act);
        guestLogin(act);
        assertNotEquals(guestId, ThGame.getInstance().getUserId());
        TestGame.Result<String> imported = new TestGame.Result<>();
        ThGame.getInstance().importTakeOver(act, "facebook", imported);
        imported.await();
        // Reset right after the wait and before any assertion, so a failing assertion cannot leave
        // the token set for later tests.
        putFacebook(null);
        assertTrue(String.valueOf(imported.error), imported.success);
        assertEquals(fb, last("user.thirdConnectGuestLoign").params.get("token"));
        // The import switched the player back to the first guest, the one connected to this token.
        assertEquals(guestId, ThGame.getInstance().getUserId());
    }

    @Test
    public void takeOverAccountIsRegisteredOnceAndUnknownImportsAreRefused() {
        AppActivity act = TestGame.start();
        serverSwitches(act);
        guestLogin(act);
        // no take-over account yet: "take over" opens the register form
        LayoutDialog center = openCenter(act);
        click(center, R.id.layout_user_takeovercenter_takeover_ll);
        LayoutDialog form = (LayoutDialog) shownWith(R.id.layout_takeover_account_title_tv);
        TextView title = form.findViewById(R.id.layout_takeover_account_title_tv);
        assertEquals(act.getString(R.string.vsdk_takeover_register_title), title.getText().toString());
        type(form, R.id.layout_takeover_account_pwd_eiv, "abc12345");
        type(form, R.id.layout_takeover_account_pwd2_eiv, "abc12346");
        // The mismatch is rejected before any request is sent, so the toast is checked without
        // waiting.
        click(form, R.id.layout_takeover_account_confirm_btn);
        assertTrue(toastIs(act, R.string.vsdk_password_notmatch_content));
        type(form, R.id.layout_takeover_account_pwd2_eiv, "abc12345");
        click(form, R.id.layout_takeover_account_confirm_btn);
        // Register success switches the same form to show mode, so the title change is the signal
        // to wait for, for at most 5000 ms.
        assertTrue(TestGame.waitFor(() -> act.getString(R.string.vsdk_takeover_account_title).equals(title.getText().toString()), 5000));
        form.dismiss();
        center.dismiss();
        // the centre now shows the stored name instead of the form
        LayoutDialog again = openCenter(act);
        click(again, R.id.layout_user_takeovercenter_takeover_ll);
        // With a take-over account now stored, the same menu item opens the form in show mode, as
        // its title proves.
        LayoutDialog shownName = (LayoutDialog) shownWith(R.id.layout_takeover_account_title_tv);
        assertEquals(act.getString(R.string.vsdk_takeover_account_title),
                ((TextView) shownName.findViewById(R.id.layout_takeover_account_title_tv)).getText().toString());
        // importing by a Facebook account connected to no guest is refused; the player stays who they were
        String me = ThGame.getInstance().getUserId();
        // This token is connected to no guest, so the import must fail.
        putFacebook("fb-none-" + System.nanoTime());
        TestGame.Result<String> imported = new TestGame.Result<>();
        ThGame.getInstance().importTakeOver(act, "facebook", imported);
        imported.await();
        putFacebook(null);
        assertFalse(imported.success);
        assertNotNull(imported.error);
        // After the refused import, the current user is still the one captured in me.
        assertEquals(me, ThGame.getInstance().getUserId());
        // closing the take-over account import form tells the game the import was cancelled
        TestGame.Result<String> closed = new TestGame.Result<>();
        ThGame.getInstance().importTakeOver(act, "account", closed);
        // The "account" import opens the take-over account form, and its close button sends
        // onCancel to the given result.
        click((LayoutDialog) shownWith(R.id.layout_takeover_account_close_iv), R.id.layout_takeover_account_close_iv);
        assertTrue(closed.await().cancelled);
    }
}
