/*
 * Gives the pay tests a started game with a guest signed in and three store products. It adds
 * helpers that make the next store flow pay, place payInApp calls spaced past the quick-click
 * window, and search the requests the SDK server recorded. Each test's n makes its order ids and
 * tokens unique, so searches by value only find that test's requests. JUnit runs the before hook
 * ahead of every subclass test, and the after hook clears any purchase left set.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.black.tools.algorithm.Base64;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import server.SdkServer;

/** The pay tests' own helpers: the game started, a guest signed in, store products, purchases and the server's log. */
abstract class PayTestBase {
    /**
     * act and game are set by startAndSignIn before each test. n is fixed per instance, and JUnit
     * creates a new instance for every test.
     */
    AppActivity act;
    ThGame game;
    /** Unique per test, for order ids and purchase tokens. */
    final String n = String.valueOf(System.nanoTime());

    @Before
    public void startAndSignIn() {
        // Cleared first so that a purchase set by an earlier test cannot pay this test's flows.
        BillingClient.setTestPurchase(null);
        BillingClient.setTestProducts(inapp("diamond_60", "$0.99"), inapp("diamond_300", "$4.99"), subs("sub_month_card", "$9.99"));
        act = TestGame.start();
        game = ThGame.getInstance();
        TestGame.Result<String> login = new TestGame.Result<>();
        game.login(act, "guest", login);
        // Every pay test needs a signed-in user, so a failed guest login stops the test here.
        assertTrue("guest signed in", login.await().success);
    }

    @After
    public void noPurchaseLeft() {
        BillingClient.setTestPurchase(null);
    }

    static String inapp(String id, String price) {
        return product(id, "inapp", price);
    }

    static String subs(String id, String price) {
        return product(id, "subs", price);
    }

    private static String product(String id, String type, String price) {
        // The price after its first character, in micros: "$0.99" gives 0.99 × 1000000, which
        // rounds to 990000, and "$4.99" gives 4990000.
        long micros = Math.round(Double.parseDouble(price.substring(1)) * 1000000);
        return "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + id + "\",\"name\":\"" + id
                + "\",\"description\":\"\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"USD\"}";
    }

    /** Makes the next purchase flow of the product end paid, with a fresh token. */
    String buy(String productId) {
        // The token joins the product, n and a fresh nanoTime, so two buys in one test still get
        // different tokens.
        String token = "tok-" + productId + "-" + n + "-" + System.nanoTime();
        BillingClient.setTestPurchase(purchase(productId, token, null));
        return token;
    }

    static Purchase purchase(String productId, String token, String sdkOrderId) {
        String profile = sdkOrderId == null ? "" : ",\"obfuscatedProfileId\":\"" + Base64.encode(sdkOrderId.getBytes()) + "\"";
        try {
            // The store orderId and the signature are both derived from the token, so the token
            // identifies the whole purchase.
            return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\""
                    + token + "\",\"purchaseState\":1" + profile + "}", "sig-" + token);
        } catch (JSONException e) {
            // The JSON here is built from the arguments, and a JSONException is rethrown unchecked
            // so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Core refuses a second pay call within about two seconds; every pay call waits that out first. */
    static void pauseBetweenPays() {
        try {
            // 2100 ms sits just past the roughly two-second window.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    TestGame.Result<String> payInApp(String productId, int roleLevel, String cpTradeSn) {
        pauseBetweenPays();
        TestGame.Result<String> r = new TestGame.Result<>();
        // Everything except the product, role level and trade serial is fixed: 0.99 USD, server 1,
        // role role-n, goods id "7" and ext data ext-n.
        game.payInApp(act, 0.99, Currency.getInstance("USD"), "Game", "1", "S1", "role-" + n, "Hero", roleLevel, "7",
                "60 Diamonds", "gems", productId, "60 Diamonds", cpTradeSn, "ext-" + n, r);
        return r;
    }

    /** An SDK order the store flow left unpaid (the player cancelled); returns its order id. */
    String unpaidOrder(String cpTradeSn) {
        TestGame.Result<String> pay = payInApp("diamond_60", 5, cpTradeSn);
        TestGame.waitFor(pay::answered, 15000);
        assertTrue(pay.cancelled);
        // the pay-time report goes out after the cancel reached the game
        assertTrue(awaitRequest("pay/order", "cp_trade_sn", cpTradeSn, 5000));
        // The order_sn of this pay/order report is returned as the SDK order id.
        return received("pay/order", "cp_trade_sn", cpTradeSn).get(0).params.get("order_sn");
    }

    /**
     * The reissue handler is a process-wide singleton bound to the first Application it saw; every
     * Robolectric test has an Application (and databases) of its own, so a reissue test starts a fresh one.
     */
    static void freshReissueHandler() {
        try {
            // The nested class is looked up by its binary name,
            // RechargeControl$OrderReissueHandler.
            Field instance = Class.forName(RechargeControl.class.getName() + "$OrderReissueHandler").getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the static instance, with a null target, makes the next use build a handler
            // for the current Application.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests the server got on a route whose parameter key has the value. */
    static List<SdkServer.Received> received(String route, String key, String value) {
        List<SdkServer.Received> found = new ArrayList<>();
        for (SdkServer.Received r : SdkServer.received()) {
            // value.equals puts the given value first, so a request that lacks the key simply does
            // not match.
            if (r.route.equals(route) && value.equals(r.params.get(key))) {
                found.add(r);
            }
        }
        return found;
    }

    static boolean got(String route, String key, String value) {
        return !received(route, key, value).isEmpty();
    }

    /** The purchase result the server got carrying this purchase token, or null. */
    static SdkServer.Received delivery(String token) {
        // Matches on a substring of purchase_data, treats a request without it as empty, and
        // returns the first match.
        return SdkServer.received().stream().filter(r -> r.route.equals("pay.callback")
                && r.params.getOrDefault("purchase_data", "").contains(token)).findFirst().orElse(null);
    }

    /** Waits (bounded) until the server got such a request. */
    static boolean awaitRequest(String route, String key, String value, long millis) {
        return TestGame.waitFor(() -> got(route, key, value), millis);
    }
}
