/*
 * Checks that role data pushed from JS and ThGame's report methods reach the expected server
 * routes, using SdkServer's record of received requests through count and last. Most tests first
 * log in and enter a role with ReviewAndLinksTest.loginAndEnterRole, since reports need a
 * logged-in user; one test clears the user to show that reports are then cancelled. The strategy
 * station and GAM tests click through real dialog views and RecyclerView holders, waiting for each
 * asynchronous load before the next click. Counts taken before each action keep requests from
 * earlier tests out of the assertions.
 */
package com.welnemex.sdk.jobs.services;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.DialogState;
import com.welnemex.sdk.core.ui.dialog.GamAskDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** Strategy station, GAM assistant, role lifecycle reports and business event logs. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    /**
     * Builds the role payload for uploadUserData; the level parameter lets later uploads carry 13
     * while the initial enter carried 12.
     */
    private static String roleJson(String role, int level) {
        return "{\"server_id\":7,\"server_name\":\"S7\",\"server_open_time\":1700000000,\"role_id\":\"" + role
                + "\",\"role_name\":\"Hero\",\"role_level\":" + level + "}";
    }

    @Test
    public void uploadUserDataTypesReachTheServerAsRoleEvents() throws Exception {
        AppActivity act = TestGame.start();
        String role = ReviewAndLinksTest.loginAndEnterRole(act);
        SdkServer.Received enter = last("user.enter");
        // Parameters arrive as strings, so the numeric server_id 7 and role_level 12 of the JSON
        // payload are compared as "7" and "12".
        assertEquals(role, enter.params.get("role_id"));
        assertEquals("7", enter.params.get("server_id"));
        assertEquals("12", enter.params.get("role_level"));
        // The array is indexed by type minus one: type 1 maps to user.create, type 2 to
        // user.enter, and so on up to type 8, user.select.
        String[] routes = {"user.create", "user.enter", "user.levelup", "user.quit", "user.joingameguild",
                "user.completenewbie", "user.completealldaily", "user.select"};
        for (int type = 1; type <= 8; type++) {
            String route = routes[type - 1];
            // Taking the count per route before each upload ensures the wait only passes on a
            // request sent for this type.
            int before = count(route);
            UnlockSdk.uploadUserData(type, roleJson(role, 13));
            assertTrue(route, TestGame.waitFor(() -> count(route) > before, 5000));
            // Type 8, user.select, is left out of the role_id check; only its server_id is checked
            // after the loop.
            if (type < 8) {
                assertEquals(route, role, last(route).params.get("role_id"));
            }
        }
        assertEquals("7", last("user.select").params.get("server_id"));
        // VIP compliance: this account has no paid order, so the server's VIP query refuses
        assertNotNull(last("Config/guibin"));
        assertFalse(ThGame.getInstance().getCurrentRoleVipLevelCompliance());
    }

    @Test
    public void reportsBeforeLoginAreCancelledAndNotPosted() throws Exception {
        AppActivity act = TestGame.start();
        // Clears the stored user so the SDK sees no login for the reports below.
        SdkUserInfo.getInstance().clearUserInfo();
        int before = count("user.create");
        TestGame.Result<String> r = new TestGame.Result<>();
        ThGame.getInstance().reportRoleCreate(act, "Game", "7", "S7", "r1", "Hero", 1, r);
        // The report is answered as cancelled, not as a failure, when nobody is logged in.
        assertTrue(r.await().cancelled);
        TestGame.Result<String> vip = new TestGame.Result<>();
        ThGame.getInstance().reportRoleVipTask(act, "Game", "7", "S7", "r1", "Hero", "1", "3", "task", vip);
        assertTrue(vip.await().cancelled);
        // settle gives a late request time to arrive before the count is compared.
        TestGame.settle();
        assertEquals(before, count("user.create"));
    }

    @Test
    public void businessLogsAndCdnErrorsArePosted() throws Exception {
        AppActivity act = TestGame.start();
        String role = ReviewAndLinksTest.loginAndEnterRole(act);
        ThGame g = ThGame.getInstance();
        TestGame.Result<String> vip = new TestGame.Result<>();
        // The three reports are started back to back, and their awaits below then collect all
        // three answers.
        g.reportRoleVipTask(act, "7", "S7", role, "Hero", "12", "3", "t1", "Daily", vip);
        TestGame.Result<String> diamond = new TestGame.Result<>();
        g.reportRoleDiamondChange(act, "7", "S7", role, "Hero", "12", "3", "1", "shop", "60", "100", "40", "i1", "x", diamond);
        TestGame.Result<String> load = new TestGame.Result<>();
        g.reportGameResourceLoad(act, "stage1", "ok", "ext", load);
        assertTrue(vip.await().success);
        assertTrue(diamond.await().success);
        assertTrue(load.await().success);
        // Each report has its own route: the VIP task, the diamond change and the resource load.
        assertNotNull(last("user/role_vip_task"));
        assertNotNull(last("role/diamond"));
        assertNotNull(last("cdn/app_resource_load"));

        // CDN: an error is reported (switched on by the server's config); a completion with no URL is ignored
        int errors = count("cdn/error");
        // The nanoTime in the path makes the URL unique, so the contains check can only match this
        // test's report.
        String cdn = "https://cdn.example.com/res/" + System.nanoTime() + ".bin";
        g.cdnResourcesRequestFlowLaunch(act, cdn);
        g.cdnResourcesRequestFlowComplete(act, "");
        g.cdnResourcesRequestFlowError(act, cdn, "timeout");
        assertTrue(TestGame.waitFor(() -> count("cdn/error") > errors, 5000));
        // The record's string form includes the reported URL, which ties the error to this
        // resource.
        assertTrue(last("cdn/error").toString().contains(cdn));
    }

    @Test
    public void strategyStationTaskJumpsToTheGameAndPayTaskChecksTheLimit() throws Exception {
        AppActivity act = TestGame.start();
        ReviewAndLinksTest.loginAndEnterRole(act);
        List<String> taskIds = new ArrayList<>();
        // The listener collects every task id the station jumps to, in order.
        ThGame.getInstance().setJumpTaskIdListener(taskIds::add);
        UnlockSdk.openStrategyStation();
        // The station opens as a DialogState, and null accepts any showing instance.
        Dialog station = ReviewAndLinksTest.awaitDialog(DialogState.class, null);
        assertNotNull(station);
        assertNotNull(last("gameStrategy.getStrategyMenu"));
        RecyclerView menus = station.findViewById(R.id.layout_strategy_station_menu_lv);
        RecyclerView tasks = station.findViewById(R.id.layout_strategy_station_task_lv);
        // A holder is null until the RecyclerView has laid out its rows, hence the wait before the
        // click.
        TestGame.waitFor(() -> menus.findViewHolderForAdapterPosition(0) != null, 3000);
        // Clicking the first menu loads its tasks into the second list.
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestGame.waitFor(() -> tasks.findViewHolderForAdapterPosition(0) != null, 5000));
        tasks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Exactly one jump with id "1001", the first task of the first menu in the server's data.
        assertEquals(List.of("1001"), taskIds);
        // The station closes itself after a jump to the game.
        assertFalse(station.isShowing());

        // a pay task asks the server for the purchase limit first
        UnlockSdk.openStrategyStation();
        // Passing the closed first station ensures the reopened instance is returned, not the old
        // one.
        Dialog again = ReviewAndLinksTest.awaitDialog(DialogState.class, station);
        RecyclerView menus2 = again.findViewById(R.id.layout_strategy_station_menu_lv);
        RecyclerView tasks2 = again.findViewById(R.id.layout_strategy_station_task_lv);
        TestGame.waitFor(() -> menus2.findViewHolderForAdapterPosition(1) != null, 3000);
        menus2.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The wait also requires the last child-menu request to be for strategy_id "2", so the
        // task list holds the second menu's tasks and not those loaded first.
        assertTrue(TestGame.waitFor(() -> tasks2.findViewHolderForAdapterPosition(0) != null
                && last("gameStrategy.getStrategyChildMenu").params.get("strategy_id").equals("2"), 5000));
        int checks = count("gameStrategy.checkLimitBuy");
        tasks2.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestGame.waitFor(() -> count("gameStrategy.checkLimitBuy") > checks, 5000));
        // The limit check is sent with the detail id "211" of the clicked pay task, as set in the
        // server's data.
        assertEquals("211", last("gameStrategy.checkLimitBuy").params.get("strategy_class_details_id"));
    }

    @Test
    public void gamAssistantBindsAFriendsInviteCodeAndClaimsThePrize() throws Exception {
        AppActivity act = TestGame.start();
        // the friend: an account whose own invite code we read from its GAM window
        ReviewAndLinksTest.loginAndEnterRole(act);
        ThGame.getInstance().gamDialogPopUp(act);
        Dialog friendWindow = ReviewAndLinksTest.awaitDialog(GamAskDialog.class, null);
        assertNotNull(friendWindow);
        // The friend's invite code is read from the text shown in its own GAM window.
        String friendCode = ((TextView) friendWindow.findViewById(R.id.layout_gam_ask_invite_code_tv)).getText().toString();
        assertFalse(friendCode.isEmpty());
        friendWindow.findViewById(R.id.layout_gam_ask_close_iv).performClick();

        // A second fresh account, which can bind the friend's code.
        ReviewAndLinksTest.loginAndEnterRole(act);
        int configs = count("gam.getConfig");
        // The wait gives the new account's GAM config request up to 3 s; its result is ignored, so
        // a missing config only slows the test.
        TestGame.waitFor(() -> count("gam.getConfig") > configs, 3000);
        ThGame.getInstance().gamDialogPopUp(act);
        // Passing the friend's window prevents the closed earlier instance from being returned.
        Dialog window = ReviewAndLinksTest.awaitDialog(GamAskDialog.class, friendWindow);
        assertNotNull(window);
        EditText input = window.findViewById(R.id.layout_gam_ask_invite_code_et);
        TextView bind = window.findViewById(R.id.layout_gam_ask_binding_btn);
        // The invite section is visible for the new account, which has not bound a code yet.
        assertEquals(View.VISIBLE, window.findViewById(R.id.layout_gam_ask_invite_ll).getVisibility());

        // a bad code format is refused before any request
        int binds = count("gam.bindInviteCode");
        // A code of this format is refused locally with a toast, so the bind count must stay
        // unchanged.
        input.setText("a!");
        bind.performClick();
        assertEquals(act.getString(R.string.vsdk_gam_invite_code_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(binds, count("gam.bindInviteCode"));

        input.setText(friendCode);
        bind.performClick();
        assertTrue(TestGame.waitFor(() -> act.getString(R.string.vsdk_gam_bind_successfully).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a successful bind, the same button turns into the claim button.
        assertEquals(act.getString(R.string.vsdk_gam_claim), bind.getText().toString());
        bind.performClick();
        assertTrue(TestGame.waitFor(() -> act.getString(R.string.vsdk_gam_claim_successfully).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The button is disabled after the claim, so the prize cannot be claimed twice from this
        // window.
        assertFalse(bind.isEnabled());
    }
}
