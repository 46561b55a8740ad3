/*
 * Drives the subscription calls of the game facade against the local SdkServer. Each test checks
 * both the callback result and the requests the server saw. A test first calls buy from
 * PayTestBase, whose returned token it keeps; it then starts the payment, and verified finds the
 * server's pay.subCallback request carrying that token. Without a prior buy the store cancels,
 * which subscriptionRules relies on. Every payment call is preceded by pauseBetweenPays. Ids are
 * suffixed with n so that requests from different tests can be told apart.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnemex.sdk.TestGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;

import server.SdkServer;

/** Subscriptions (paySubs, paySubsChange, paySubsPriceChange, jumpGooglePlaySubsPage). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends PayTestBase {

    /**
     * Starts a 9.99 USD subscription payment for the given product, with role and ext data tagged
     * by n. Returns the pending result without waiting for it.
     */
    private TestGame.Result<String> paySubs(String productId, String cpTradeSn) {
        pauseBetweenPays();
        TestGame.Result<String> r = new TestGame.Result<>();
        game.paySubs(act, 9.99, Currency.getInstance("USD"), "Game", "1", "S1", "role-" + n, "Hero", 5, "30",
                "Month card", "30 days", productId, "Month card", cpTradeSn, "ext-" + n, r);
        return r;
    }

    private static SdkServer.Received verified(String token) {
        // getOrDefault keeps requests without purchase_data from throwing; the method returns null
        // when no request contains the token.
        return SdkServer.received().stream().filter(r -> r.route.equals("pay.subCallback")
                && r.params.getOrDefault("purchase_data", "").contains(token)).findFirst().orElse(null);
    }

    @Test
    public void subscriptionIsOrderedBoughtAndVerified() throws Exception {
        String token = buy("sub_month_card");
        TestGame.Result<String> pay = paySubs("sub_month_card", "cp-" + n);
        // Waits up to 15 seconds for the store flow and the server round trip to answer before any
        // result field is read.
        TestGame.waitFor(pay::answered, 15000);

        assertTrue("subscribed: " + pay.error + " cancelled=" + pay.cancelled, pay.success);
        JSONObject result = new JSONObject(pay.data);
        assertEquals("cp-" + n, result.getString("cp_trade_sn"));
        assertEquals("ext-" + n, result.getString("ext_data"));
        assertEquals("sub_month_card", result.getString("third_goods_id"));
        // got checks that a pay.subOrder request carried this test's trade number.
        assertTrue("a subscription order", got("pay.subOrder", "cp_trade_sn", "cp-" + n));
        SdkServer.Received verify = verified(token);
        assertNotNull("the subscription was sent to the server", verify);
        assertEquals("google", verify.params.get("pay_type"));
    }

    @Test
    public void subscriptionChangeKeepsTheGameOrder() throws Exception {
        // Core's own labels: ... productName, currentProductId, cpTradeSn, extData.
        String token = buy("sub_month_card");
        pauseBetweenPays();
        TestGame.Result<String> change = new TestGame.Result<>();
        game.paySubsChange(act, 9.99, Currency.getInstance("USD"), "Game", "1", "S1", "role-" + n, "Hero", 5, "30",
                "Month card", "30 days", "sub_month_card", "Month card", "sub_week_card", "cp-" + n, "ext-" + n, change);
        TestGame.waitFor(change::answered, 15000);

        assertTrue("changed: " + change.error + " cancelled=" + change.cancelled, change.success);
        JSONObject result = new JSONObject(change.data);
        assertEquals("cp-" + n, result.getString("cp_trade_sn"));
        assertEquals("ext-" + n, result.getString("ext_data"));
        SdkServer.Received order = received("pay.subOrder", "cp_trade_sn", "cp-" + n).get(0);
        // The order names the product being bought, sub_month_card, not the current subscription
        // sub_week_card passed after it.
        assertEquals("sub_month_card", order.params.get("product_id"));
        assertEquals("ext-" + n, order.params.get("ext_data"));
        assertNotNull(verified(token));
    }

    @Test
    public void subscriptionRules() {
        // An in-app id is no subscription: cancelled before any order.
        TestGame.Result<String> notSub = paySubs("diamond_60", "cp-in-" + n);
        assertTrue(notSub.await().cancelled);
        // Not bought: the store's cancel reaches the caller, nothing is verified.
        TestGame.Result<String> unpaid = paySubs("sub_month_card", "cp-un-" + n);
        TestGame.waitFor(unpaid::answered, 15000);
        // Uses a timed waitFor because this cancel comes back from the store flow rather than at
        // once.
        assertTrue(unpaid.cancelled);
        // A price change the player does not confirm is cancelled.
        pauseBetweenPays();
        TestGame.Result<String> price = new TestGame.Result<>();
        game.paySubsPriceChange(act, 12.99, Currency.getInstance("USD"), "Game", "1", "S1", "r", "Hero", 5, "30",
                "Month card", "30 days", "sub_month_card", "Month card", "cp-pc-" + n, "", price);
        TestGame.waitFor(price::answered, 10000);
        assertTrue(price.cancelled);
        assertFalse(got("pay.subOrder", "cp_trade_sn", "cp-in-" + n));
        assertFalse(got("pay.order", "cp_trade_sn", "cp-in-" + n));
        // contains(n) matches all three trade numbers used in this test, so no callback was sent
        // for any of them.
        assertFalse(SdkServer.received().stream().anyMatch(r -> r.route.equals("pay.subCallback")
                && r.params.getOrDefault("cp_trade_sn", "").contains(n)));

        // The Play subscription page opens for the product.
        assertTrue(game.jumpGooglePlaySubsPage(act, "sub_month_card"));
        // The page is opened as a VIEW intent on the activity and read back here through the
        // Robolectric shadow.
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + act.getPackageName()
                + "&sku=sub_month_card", view.getDataString());
    }
}
