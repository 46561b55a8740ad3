/*
 * The SDK waits for the returned OrderInfo, so an implementation may block while it looks the
 * serial up.
 */
package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.OrderInfo;

/**
 * Asks the game, synchronously and off the UI thread, for the full order behind a CP trade serial
 * (purchases made outside the game). Returning null aborts the flow.
 */
public interface SubmitCpTradeSnListener {
    OrderInfo submitRequestSync(String cpTradeSn);
}
