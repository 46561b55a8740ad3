/*
 * Checks that a paid but undelivered Google Play purchase is stored and sent to the server later,
 * and that one purchase token pays for only one order. The reissue test stores the purchase
 * through GoogleIabConsumer.consume, then resets and starts the reissue handler. The other test
 * hands a delivered token to a second order and calls sendOrderToServerFlow with null input.
 */
package com.welnemex.sdk.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.iab.GoogleIabConsumer;
import com.welnemex.sdk.core.thirdparty.google.iab.IabResultDatabase;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Purchases paid but not delivered are sent to the server later (reissue), each purchase pays once. */
@RunWith(RobolectricTestRunner.class)
public class OrderReissueTest extends PayTestBase {

    @Test
    public void unconsumedPurchaseIsStoredAndReissued() {
        String orderId = unpaidOrder("cp-" + n);
        String token = "tok-late-" + n;
        // Found unconsumed at start-up, it carries its SDK order id: stored for the reissue loop.
        GoogleIabConsumer.consume(act, purchase("diamond_60", token, orderId), new IabResultDatabase(act));
        assertEquals(1, new IabResultDatabase(act).getGoogleResults().stream()
                .filter(r -> orderId.equals(r.getOrderId())).count());

        // The handler is reset before it starts, so that it reads this test's database rather than
        // an earlier test's.
        freshReissueHandler();
        RechargeControl.startOrderReissueHandler(act);
        assertTrue("reissued", TestGame.waitFor(() -> delivery(token) != null, 10000));
        assertEquals(orderId, delivery(token).params.get("order_id"));
        assertTrue("delivered, so no longer stored", TestGame.waitFor(() -> new IabResultDatabase(act).getGoogleResults()
                .stream().noneMatch(r -> orderId.equals(r.getOrderId())), 5000));
    }

    @Test
    public void aPurchaseIsDeliveredOnlyOnce() {
        String token = buy("diamond_60");
        TestGame.Result<String> first = payInApp("diamond_60", 5, "cp-1-" + n);
        TestGame.waitFor(first::answered, 15000);
        assertTrue(first.success);

        // The store hands the same purchase to a new order: the server refuses it as delivered.
        BillingClient.setTestPurchase(purchase("diamond_60", token, null));
        // The store returns the already delivered token with no order id, so the second order is
        // paid with a used purchase.
        TestGame.Result<String> again = payInApp("diamond_60", 5, "cp-2-" + n);
        TestGame.waitFor(again::answered, 30000);
        // The server's refusal surfaces as the callback response failing.
        assertEquals(SdkError.ERR_PAY_CALLBACK_RESPONSE_FAIL.getState(), again.error.getState());
        assertFalse(again.success);

        // A missing result request fails at once.
        AtomicReference<ErrorInfo> failed = new AtomicReference<>();
        // Both the result request and the order info are null. failed is read right after the call
        // with no wait, so onFail must have run before the call returned.
        RechargeControl.sendOrderToServerFlow(act, null, (IabOrderInfo) null, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo info) {
            }

            @Override
            public void onFail(ErrorInfo error) {
                failed.set(error);
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener listener) {
            }
        });
        // The error passed is the SdkError constant itself.
        assertEquals(SdkError.ERR_PAY_RESULT_REQUEST_NULL, failed.get());
    }
}
