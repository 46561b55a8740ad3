/*
 * Robolectric tests of product price queries through the game object from PayTestBase, each
 * waiting on a TestGame.Result. Every answer is a map from product id to that product's JSON
 * string. The tests cover store prices, the older in-app-only entry point, subscriptions, unknown
 * products, an unknown market channel, and the Samsung channel's price conversion and store
 * errors. The market channel and the Samsung test products are global, so they are restored in a
 * finally block.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.config.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Product price query (ThGame.getProducts / getGoogleProducts). */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceTest extends PayTestBase {

    /**
     * Returns a mutable ArrayList because getProducts and getGoogleProducts take an ArrayList.
     */
    private static ArrayList<String> ids(String... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    @Test
    public void storePricesComeBackPerProduct() throws Exception {
        TestGame.Result<HashMap<String, String>> prices = new TestGame.Result<>();
        game.getProducts(act, ids("diamond_60", "diamond_300"), "inapp", prices);
        assertTrue("answered: " + prices.await().error, prices.success);

        // Both asked ids come back, each as its own key, with the price string and currency code
        // in its JSON.
        assertEquals(2, prices.data.size());
        JSONObject gems = new JSONObject(prices.data.get("diamond_60"));
        assertEquals("$0.99", gems.getString("price"));
        assertEquals("USD", gems.getString("price_currency_code"));
        assertEquals("$4.99", new JSONObject(prices.data.get("diamond_300")).getString("price"));
    }

    @Test
    public void queryRules() throws Exception {
        // The old entry point asks for in-app products.
        TestGame.Result<HashMap<String, String>> google = new TestGame.Result<>();
        // The older entry point takes no product type, yet it still finds the in-app product
        // diamond_60.
        game.getGoogleProducts(act, ids("diamond_60"), google);
        assertTrue(google.await().success);
        assertNotNull(google.data.get("diamond_60"));
        // Subscriptions by their type.
        TestGame.Result<HashMap<String, String>> subs = new TestGame.Result<>();
        game.getProducts(act, ids("sub_month_card"), "subs", subs);
        assertTrue(subs.await().success);
        assertEquals("$9.99", new JSONObject(subs.data.get("sub_month_card")).getString("price"));
        // A product the store does not know gives no price.
        TestGame.Result<HashMap<String, String>> unknown = new TestGame.Result<>();
        game.getProducts(act, ids("no_such_item"), "inapp", unknown);
        unknown.await();
        // Two outcomes both pass: an error, or a success with no entry for the unknown id.
        assertTrue(unknown.error != null || (unknown.success && !unknown.data.containsKey("no_such_item")));
        // An unknown market channel is cancelled.
        String channel = SdkConfig.marketChannel;
        // A channel name with no store behind it ends the query as cancelled rather than as an
        // error.
        SdkConfig.marketChannel = "nostore";
        try {
            TestGame.Result<HashMap<String, String>> none = new TestGame.Result<>();
            game.getProducts(act, ids("diamond_60"), "inapp", none);
            assertTrue(none.await().cancelled);
            // The Samsung store's price comes back in micros, as the other stores give it.
            IapHelper.setTestProducts("{\"itemId\":\"diamond_60\",\"itemPrice\":0.99,\"itemPriceString\":\"$0.99\",\"currencyCode\":\"USD\"}");
            SdkConfig.marketChannel = "samsung";
            TestGame.Result<HashMap<String, String>> samsung = new TestGame.Result<>();
            game.getProducts(act, ids("diamond_60"), "inapp", samsung);
            assertTrue(samsung.await().success);
            // 0.99 × 1,000,000 = 990000, the micros form used for the other stores' prices.
            assertEquals(990000, new JSONObject(samsung.data.get("diamond_60")).getLong("price_amount_micros"));
            // A store error reaches the game as an error, not as an empty success.
            IapHelper.setTestProductsError(100001, "network error");
            TestGame.Result<HashMap<String, String>> failed = new TestGame.Result<>();
            game.getProducts(act, ids("diamond_60"), "inapp", failed);
            assertNotNull(failed.await().error);
            assertEquals(100001, failed.error.getState());
        } finally {
            SdkConfig.marketChannel = channel;
            // Called with no arguments, it empties the test product list, so later tests start
            // with no Samsung products.
            IapHelper.setTestProducts();
        }
    }
}
