/*
 * Switches SdkConfig.marketChannel to onestore for each test and drives the ONE store
 * PurchaseClient's test hooks: a product priced at 1200 KRW, purchases set ahead with sell, and a
 * flow launched outside the SDK. It checks the price lookup, a paid purchase's delivery, its
 * consumption and ThinkingData payment event, and that a purchase paid in the store but never
 * delivered is reissued after a role enter. The former channel is restored after each test so that
 * other tests keep theirs.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.thirdparty.onestore.iab.OnestoreIabDbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import server.SdkServer;

/** The ONE store channel: prices, purchases and their reissue through the ONE store client. */
@RunWith(RobolectricTestRunner.class)
public class OneStorePayTest extends PayTestBase {
    /**
     * The channel in use before the test; formerChannel puts it back.
     */
    private String channel;

    @Before
    public void oneStoreChannel() {
        PurchaseClient.setTestProducts("{\"productId\":\"diamond_60\",\"type\":\"inapp\",\"title\":\"60 Diamonds\","
                + "\"price\":\"1200\",\"priceCurrencyCode\":\"KRW\",\"priceAmountMicros\":1200000000}");
        channel = SdkConfig.marketChannel;
        SdkConfig.marketChannel = "onestore";
    }

    @After
    public void formerChannel() {
        SdkConfig.marketChannel = channel;
        // Clears the set purchase so that a later flow does not end paid.
        PurchaseClient.setTestPurchase(null, null);
    }

    /** The next purchase flow of diamond_60 ends paid, with this purchase token. */
    private static void sell(String token) {
        // The token appears in the orderId, the purchaseToken and the signature, so
        // delivery(token) can find the matching pay.callback.
        PurchaseClient.setTestPurchase("{\"orderId\":\"ONE-" + token + "\",\"productId\":\"diamond_60\","
                + "\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "sig-" + token);
    }

    @Test
    public void pricesAndAPaidPurchase() throws Exception {
        TestGame.Result<HashMap<String, String>> prices = new TestGame.Result<>();
        // no_such_item is not among the test products, so it is expected to be left out of the map
        // rather than fail the call.
        game.getProducts(act, new ArrayList<>(Arrays.asList("diamond_60", "no_such_item")), "inapp", prices);
        assertTrue("answered: " + prices.await().error, prices.success);
        assertEquals("1200", new JSONObject(prices.data.get("diamond_60")).getString("price"));
        assertEquals("KRW", new JSONObject(prices.data.get("diamond_60")).getString("price_currency_code"));
        assertFalse(prices.data.containsKey("no_such_item"));

        // Paid: the purchase reaches the server, is consumed, and ThinkingData tracks the payment.
        String token = "os-" + n;
        sell(token);
        TestGame.Result<String> pay = payInApp("diamond_60", 5, "cp-" + n);
        TestGame.waitFor(pay::answered, 15000);
        assertTrue("paid: " + pay.error, pay.success);
        assertEquals("onestore", new JSONObject(pay.data).getString("pay_type"));
        SdkServer.Received sent = delivery(token);
        assertNotNull(sent);
        assertEquals("onestore", sent.params.get("pay_type"));
        assertEquals("sig-" + token, sent.params.get("signature"));
        // Not owned any more means the SDK consumed the purchase after delivering it.
        assertFalse("consumed", PurchaseClient.isOwned(token));
        String orderId = sent.params.get("order_id");
        ThinkingAnalyticsSDK.Event payment = ThinkingAnalyticsSDK.trackedEvents().stream()
                .filter(e -> e.name.equals("payment") && orderId.equals(e.properties.optString("order_id")))
                .findFirst().orElse(null);
        assertNotNull(payment);
        // The payment event carries the game's order amount of 0.99 USD, not the store's 1200 KRW
        // price.
        assertEquals("0.99", payment.properties.getString("money"));
        assertEquals("USD", payment.properties.getString("money_type"));
        assertEquals("diamond_60", payment.properties.getString("product_id"));
        // The event is tracked under the same user id that pay.callback sent.
        assertEquals(sent.params.get("user_id"), payment.accountId);
    }

    @Test
    public void anUnpaidFlowIsCancelledAndAPurchaseLeftUnconsumedIsReissued() {
        // Unpaid: the flow ends cancelled (unpaidOrder checks it) and the cancel is reported.
        String orderId = unpaidOrder("cp-" + n);
        // The unpaid order's id is what the cancel report names as its order.
        assertTrue(awaitRequest("user/pay_cancel", "order", orderId, 5000));
        String token = "os-late-" + n;
        // The player paid in the store for that order, and the game stopped before it got the purchase.
        sell(token);
        // The flow is launched directly, with the order id as developer payload and a listener
        // that ignores the result, so the SDK never receives the purchase.
        PurchaseClient.newBuilder(act).setListener((result, purchases) -> { }).build().launchPurchaseFlow(act,
                PurchaseFlowParams.newBuilder().setProductId("diamond_60").setDeveloperPayload(orderId).build());
        TestGame.settle();
        // Nothing has been delivered yet; the purchase only exists in the store.
        assertNull(delivery(token));

        freshReissueHandler();
        // The role enter is what sets off the reissue in this test, and the payload's order id
        // ties the purchase back to its order.
        game.reportRoleEnter(act, "Game", "1", "S1", "role-" + n, "Hero", 5, new TestGame.Result<>());
        assertTrue("reissued", TestGame.waitFor(() -> delivery(token) != null, 10000));
        assertEquals(orderId, delivery(token).params.get("order_id"));
        assertEquals("onestore", delivery(token).params.get("pay_type"));
        assertFalse("consumed", PurchaseClient.isOwned(token));
        // The stored ONE store result is removed once the purchase has been delivered.
        assertTrue("delivered, so no longer stored", TestGame.waitFor(() -> new OnestoreIabDbHelper(act)
                .getOnestoreResults().isEmpty(), 5000));
    }
}
