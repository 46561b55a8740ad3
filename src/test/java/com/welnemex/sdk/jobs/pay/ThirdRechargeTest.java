/*
 * Exercises ThirdRechargeControl's dialogs under Robolectric: the recharge list, the gift code
 * prompt and the gift history, plus the toasts shown on refusal. A gift code is only given after a
 * paid recharge, so the first test buys and pays for diamond_60 before it opens the list. Dialogs
 * open asynchronously, so each step polls ShadowDialog with TestGame.waitFor until the expected
 * view is present.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.ThirdRechargeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Third-party (web) recharge activities and their gift codes. */
@RunWith(RobolectricTestRunner.class)
public class ThirdRechargeTest extends PayTestBase {

    @Test
    public void rechargeListAndGiftCodeAfterARecharge() {
        buy("diamond_60");
        TestGame.Result<String> pay = payInApp("diamond_60", 5, "cp-" + n);
        TestGame.waitFor(pay::answered, 15000);
        assertTrue("paid first: " + pay.error, pay.success);

        // The wait accepts only a dialog that holds the list view, not whatever dialog happens to
        // be the latest.
        ThirdRechargeControl.getThirdRechargeList(act);
        assertTrue(TestGame.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.layout_recharge_list_lv) != null, 5000));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        assertEquals(act.getString(R.string.vsdk_float_menu_third_recharge_list),
                ((TextView) list.findViewById(R.id.layout_recharge_list_title_tv)).getText().toString());
        RecyclerView items = list.findViewById(R.id.layout_recharge_list_lv);
        // The test server offers exactly one recharge activity.
        assertEquals(1, items.getAdapter().getItemCount());

        ThirdRechargeControl.getThirdRechargeGiftCode(act, "1", false);
        // The code must appear in a new dialog, not the list, and that dialog must have the code
        // text view.
        assertTrue(TestGame.waitFor(() -> ShadowDialog.getLatestDialog() != list
                && ShadowDialog.getLatestDialog().findViewById(R.id.layout_ask_giftcode_content_tv) != null, 5000));
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.layout_ask_giftcode_content_tv);
        assertFalse(code.getText().toString().isEmpty());
        assertTrue(got("thirdRecharge.getCode", "anniversary_id", "1"));

        // The history lists the received gift once, also when it is opened a second time.
        RecyclerView history = list.findViewById(R.id.layout_recharge_history_list_lv);
        // Opening the history loads the gift codes; this first wait needs only one entry to show.
        list.findViewById(R.id.layout_recharge_list_history_rl).performClick();
        assertTrue(TestGame.waitFor(() -> history.getAdapter().getItemCount() > 0, 5000));
        list.findViewById(R.id.layout_recharge_list_close_iv).performClick();
        // Records the current number of code-list requests so the wait below sees the request made
        // by the reopen itself.
        int asked = TestGame.count("thirdRecharge.getCodeList");
        list.findViewById(R.id.layout_recharge_list_history_rl).performClick();
        assertTrue(TestGame.waitFor(() -> TestGame.count("thirdRecharge.getCodeList") > asked, 5000));
        TestGame.settle();
        // After the second load has settled, the single gift is still listed once, so reopening
        // does not append duplicates.
        assertEquals(1, history.getAdapter().getItemCount());
    }

    /**
     * True when any shown dialog, not only the latest one, is still showing the gift code view.
     */
    private static boolean giftCodeShown() {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.layout_ask_giftcode_content_tv) != null);
    }

    @Test
    public void noGiftCodeWithoutARecharge() {
        ThirdRechargeControl.getThirdRechargeGiftCode(act, "1", false);
        assertTrue(TestGame.waitFor(() -> "Recharge first to receive this gift".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(giftCodeShown());
        // An empty code shows no dialog.
        ThirdRechargeControl.popupAskGiftCode("", false);
        TestGame.settle();
        assertFalse(giftCodeShown());
        // An unknown activity is refused by the server.
        ThirdRechargeControl.getThirdRechargeGiftCode(act, "99", false);
        assertTrue(TestGame.waitFor(() -> "No such gift".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(giftCodeShown());
    }
}
