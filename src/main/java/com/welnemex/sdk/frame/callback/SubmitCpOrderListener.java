/*
 * The SDK waits for the returned value, so an implementation may block, for example on the game's
 * own order request.
 */
package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.OrderInfo;

/**
 * Asks the game, synchronously and off the UI thread, to complete an order the SDK started (jump
 * pay from SDK pages). Returning null aborts the payment.
 */
public interface SubmitCpOrderListener {
    OrderInfo submitOrderSync(OrderInfo orderInfo);
}
