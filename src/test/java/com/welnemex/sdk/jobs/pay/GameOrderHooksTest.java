/*
 * Tests the hooks through which the game, via JS, supplies the order for payments started by SDK
 * pages or promo codes. Each RechargeControl call runs on its own thread. Meanwhile the test waits
 * for the jsb.__CALLGAME string that names the event and the item, then answers with a JSON order
 * through UnlockSdk.setPromoInfo. The before hook maps sdkRecharge and promoCode to EV_RECHARGE
 * and EV_PROMO, so the expected JS calls are known exactly. The last test shows that a game's own
 * SubmitCpOrderListener supplies the order instead of the JS round trip.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;

/** Game-side order hooks installed by UnlockSdk.init (jump pay from SDK pages, promo codes). */
@RunWith(RobolectricTestRunner.class)
public class GameOrderHooksTest extends PayTestBase {

    @Before
    public void nameTheJsEvents() {
        UnlockSdk.initSdk("{\"sdkRecharge\":\"EV_RECHARGE\",\"promoCode\":\"EV_PROMO\"}");
        // Clears the last answer before each test, so the hooks start with no order waiting.
        UnlockSdk.setPromoInfo("");
    }

    /**
     * This is an exact match against every string evaluated in JS so far, so the expected call
     * must use the same quoting and spacing.
     */
    private static boolean jsGot(String call) {
        return Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().contains(call);
    }

    /**
     * An order as an SDK page would start it: product diamond_60, goods id goods-n and trade
     * serial sdk-sn-n. The tests look for that serial to tell whether the game's order replaced
     * it.
     */
    private OrderInfo pageOrder() {
        return new OrderInfo(0.99, Currency.getInstance("USD"), "Game", "1", "S1", "role-" + n, "Hero", 5, "goods-" + n,
                "60 Diamonds", "gems", "diamond_60", "60 Diamonds", "sdk-sn-" + n, "");
    }

    /** What JS answers through setPromoInfo: the game's order for the item. */
    private String gameOrder(String orderId) throws Exception {
        // order_id becomes the order's cp trade serial, and the numbers server_id 2 and role_level
        // 8 come back on the order info as the strings "2" and "8".
        return new JSONObject().put("order_id", orderId).put("server_id", 2).put("server_name", "S2")
                .put("role_name", "Hero").put("role_id", "r-" + n).put("role_level", 8).put("role_vip_level", 0)
                .put("item_id", 11).put("item_name", "60 Diamonds").put("item_desc", "gems").put("amount", 0.99)
                .put("recharge_callback_url", "").put("product_name", "60 Diamonds").toString();
    }

    @Test
    public void jumpPayAsksTheGameForItsOrderThenOrders() throws Exception {
        TestGame.Result<IabOrderInfo> ordered = new TestGame.Result<>();
        new Thread(() -> RechargeControl.starJumpPayTask(pageOrder(), ordered)).start();

        // JS is handed the page order's goods id, not its product id.
        assertTrue("JS asked for an order", TestGame.waitFor(() -> jsGot("jsb.__CALLGAME(EV_RECHARGE, 'goods-" + n + "')"), 5000));
        UnlockSdk.setPromoInfo(gameOrder("game-" + n));
        // The wait's result is not asserted; the success check that follows reports the error if
        // time ran out.
        TestGame.waitFor(ordered::answered, 15000);

        assertTrue("SDK order made: " + ordered.error, ordered.success);
        // The game's order id replaces the page's sdk-sn serial as the cp trade serial.
        assertEquals("game-" + n, ordered.data.getCpTradeSn());
        assertFalse(ordered.data.getOrderId().isEmpty());
        assertEquals("diamond_60", received("pay.order", "cp_trade_sn", "game-" + n).get(0).params.get("product_id"));
    }

    @Test
    public void gameAnswersThatGiveNoOrder() throws Exception {
        // Jump pay: an empty order_id keeps the SDK's own trade serial.
        TestGame.Result<IabOrderInfo> ordered = new TestGame.Result<>();
        new Thread(() -> RechargeControl.starJumpPayTask(pageOrder(), ordered)).start();
        assertTrue(TestGame.waitFor(() -> jsGot("jsb.__CALLGAME(EV_RECHARGE, 'goods-" + n + "')"), 5000));
        UnlockSdk.setPromoInfo("{\"order_id\":\"\",\"recharge_callback_url\":\"\"}");
        TestGame.waitFor(ordered::answered, 15000);
        assertEquals("sdk-sn-" + n, ordered.data.getCpTradeSn());
        assertTrue(got("pay.order", "cp_trade_sn", "sdk-sn-" + n));

        // Promo code: the game's full order for the promoted product.
        AtomicReference<IabOrderInfo> promo = new AtomicReference<>();
        // makeIabOrderInfo returns its result instead of calling back, so the thread stores the
        // result for the assertions that run after join.
        Thread asking = new Thread(() -> promo.set(RechargeControl.makeIabOrderInfo("diamond_60")));
        asking.start();
        assertTrue(TestGame.waitFor(() -> jsGot("jsb.__CALLGAME(EV_PROMO, 'diamond_60')"), 5000));
        UnlockSdk.setPromoInfo(gameOrder("promo-" + n));
        asking.join(8000);
        assertNotNull(promo.get());
        assertEquals("promo-" + n, promo.get().getCpTradeSn());
        assertEquals("diamond_60", promo.get().getProductId());
        assertEquals("2", promo.get().getServerId());
        assertEquals("8", promo.get().getRoleLevel());

        // Promo code without an order_id: no order.
        AtomicReference<IabOrderInfo> none = new AtomicReference<>(new IabOrderInfo(pageOrder()));
        Thread empty = new Thread(() -> none.set(RechargeControl.makeIabOrderInfo("diamond_300")));
        empty.start();
        assertTrue(TestGame.waitFor(() -> jsGot("jsb.__CALLGAME(EV_PROMO, 'diamond_300')"), 5000));
        UnlockSdk.setPromoInfo("{\"order_id\":\"\"}");
        empty.join(8000);
        assertNull(none.get());
    }

    @Test
    public void theListenersOrderIsTheOneUsed() {
        // A game's own listener may answer with a new order object: that order is paid, and an
        // incomplete one is refused.
        game.setSubmitCpOrderListener(sdkOrder -> new OrderInfo(0.99, Currency.getInstance("USD"), "Game", "4", "S4",
                "own-" + n, "Hero", 6, "12", "60 Diamonds", "gems", "diamond_60", "60 Diamonds", "own-sn-" + n, "own-ext"));
        TestGame.Result<IabOrderInfo> ordered = new TestGame.Result<>();
        // No setPromoInfo answer is given here; the listener's order alone drives this payment.
        new Thread(() -> RechargeControl.starJumpPayTask(pageOrder(), ordered)).start();
        TestGame.waitFor(ordered::answered, 15000);
        assertTrue(ordered.success);
        assertEquals("own-sn-" + n, ordered.data.getCpTradeSn());
        SdkServer.Received order = received("pay.order", "cp_trade_sn", "own-sn-" + n).get(0);
        assertEquals("own-" + n, order.params.get("role_id"));
        // The page's own serial was never sent to pay.order.
        assertFalse(got("pay.order", "cp_trade_sn", "sdk-sn-" + n));

        // This is the same order with an empty trade serial and empty ext data, which is the
        // incomplete case.
        game.setSubmitCpOrderListener(sdkOrder -> new OrderInfo(0.99, Currency.getInstance("USD"), "Game", "4", "S4",
                "own-" + n, "Hero", 6, "12", "60 Diamonds", "gems", "diamond_60", "60 Diamonds", "", ""));
        TestGame.Result<IabOrderInfo> refused = new TestGame.Result<>();
        Thread asking = new Thread(() -> RechargeControl.starJumpPayTask(pageOrder(), refused));
        asking.start();
        // The refused task ends without answering, so the test waits for its thread to finish
        // instead of waiting on the result.
        TestGame.waitFor(() -> !asking.isAlive(), 5000);
        TestGame.settle();
        assertFalse(refused.answered());
        // Only the first listener's order reached pay.order.
        assertEquals("no second order", 1, received("pay.order", "role_id", "own-" + n).size());
    }
}
