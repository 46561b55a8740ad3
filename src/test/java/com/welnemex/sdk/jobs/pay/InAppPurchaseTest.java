/*
 * Runs one-time purchases end to end against the test billing client and the SDK server's log. It
 * covers the paid path through pay.order, the store, pay.callback and pay.getOrderInfo;
 * UnlockSdk.pay taking a JSON game order; and the cases refused before or during the store flow.
 * The base class has already signed in a guest and listed diamond_60, diamond_300 and
 * sub_month_card as store products.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.data.SdkError;

import org.cocos2dx.javascript.UnlockSdk;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** One-time in-app purchase (ThGame.payInApp, UnlockSdk.pay). */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest extends PayTestBase {

    @Test
    public void googlePlayPurchaseIsOrderedVerifiedAndReported() throws Exception {
        // buy makes the next flow end paid, so the payInApp right after it succeeds with that
        // token.
        String token = buy("diamond_60");
        TestGame.Result<String> pay = payInApp("diamond_60", 5, "cp-" + n);
        TestGame.waitFor(pay::answered, 15000);

        assertTrue("paid: " + pay.error, pay.success);
        JSONObject result = new JSONObject(pay.data);
        assertEquals("google", result.getString("pay_type"));
        assertEquals("cp-" + n, result.getString("cp_trade_sn"));
        assertEquals("ext-" + n, result.getString("ext_data"));
        assertEquals("diamond_60", result.getString("third_goods_id"));
        // goods_id is the "7" that payInApp always passes, while third_goods_id is the store
        // product.
        assertEquals("7", result.getString("goods_id"));

        SdkServer.Received order = received("pay.order", "cp_trade_sn", "cp-" + n).get(0);
        assertEquals("diamond_60", order.params.get("product_id"));
        // 0.99 is the fixed amount payInApp passes, sent as money.
        assertEquals("0.99", order.params.get("money"));
        SdkServer.Received verify = delivery(token);
        assertNotNull("the purchase was sent to the server", verify);
        assertEquals("google", verify.params.get("pay_type"));
        // The order_id carried by the callback links the delivery to the order that was queried.
        assertTrue("its order was queried", got("pay.getOrderInfo", "order_id", verify.params.get("order_id")));
    }

    @Test
    public void unlockSdkPayOrdersTheGameOrderAndAStoreCancelIsReported() throws Exception {
        // UnlockSdk.pay does not go through payInApp, so the test waits out the quick-click window
        // itself.
        pauseBetweenPays();
        JSONObject json = new JSONObject().put("server_id", 3).put("server_name", "S3").put("role_name", "Hero")
                .put("role_id", "r-" + n).put("role_level", 12).put("role_vip_level", 1).put("item_id", 9)
                .put("item_name", "300 Diamonds").put("item_desc", "gems").put("order_id", "game-" + n)
                .put("amount", 4.99).put("recharge_callback_url", "").put("product_id", "diamond_300")
                .put("product_name", "300 Diamonds");
        UnlockSdk.pay(json.toString());

        // No purchase set: the store answers USER_CANCELED, the SDK reports the cancelled order.
        assertTrue(awaitRequest("user/pay_cancel", "third_goods_id", "diamond_300", 15000));
        // Reaching this line means the cancel was reported within 15 s; the order made before the
        // store flow is then read back.
        SdkServer.Received order = received("pay.order", "cp_trade_sn", "game-" + n).get(0);
        assertEquals("diamond_300", order.params.get("product_id"));
        // The game's order_id arrives as both cp_trade_sn and ext_data.
        assertEquals("game-" + n, order.params.get("ext_data"));
        assertEquals("3", order.params.get("server_id"));
        assertEquals("12", order.params.get("role_level"));
        assertEquals("4.99", order.params.get("money"));
        assertEquals("USD", order.params.get("money_type"));
        // No purchase reached pay.callback, because the store flow never paid.
        assertFalse(got("pay.callback", "product_id", "diamond_300"));
    }

    @Test
    public void refusedPurchases() {
        // A subscription id is not an in-app product: cancelled before any order.
        TestGame.Result<String> sub = payInApp("sub_month_card", 5, "cp-sub-" + n);
        // The subscription id is rejected before any order is made.
        assertTrue(sub.await().cancelled);
        // A second tap at once is a quick click: cancelled, nothing sent.
        TestGame.Result<String> twice = new TestGame.Result<>();
        // Called straight after the previous payInApp with no pause, so it falls inside the
        // quick-click window.
        game.payInApp(act, 0.99, java.util.Currency.getInstance("USD"), "Game", "1", "S1", "r", "Hero", 5, "7",
                "60 Diamonds", "gems", "diamond_60", "60 Diamonds", "cp-twice-" + n, "", twice);
        assertTrue(twice.await().cancelled);
        // A role below level 1 is refused.
        TestGame.Result<String> level0 = payInApp("diamond_60", 0, "cp-l0-" + n);
        // The level-0 call goes through payInApp, so it waited out the window and is refused for
        // the role level, not as a quick click.
        assertEquals(SdkError.ERR_ROLE_LEVEL_INCONFORMITY.getState(), level0.await().error.getState());
        // The player cancels in the store: cancelled, and no purchase reaches the server.
        TestGame.Result<String> cancel = payInApp("diamond_60", 5, "cp-c-" + n);
        // No buy was set, so the store flow ends cancelled, yet its pay.order was still made, as
        // checked below.
        TestGame.waitFor(cancel::answered, 15000);
        assertTrue(cancel.cancelled);
        TestGame.settle();
        assertTrue(got("pay.order", "cp_trade_sn", "cp-c-" + n));
        // Each call refused early stopped before any order or product lookup was made.
        for (String cp : new String[]{"cp-sub-", "cp-twice-", "cp-l0-"}) {
            assertFalse(cp, got("pay.order", "cp_trade_sn", cp + n));
            assertFalse(cp, got("pay.product.getProductInfo", "cp_trade_sn", cp + n));
        }
        assertFalse(SdkServer.received().stream().anyMatch(r -> r.route.equals("pay.callback")
                && r.params.getOrDefault("purchase_data", "").contains(n)));
    }
}
