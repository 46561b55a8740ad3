// Stand-in for an Adjust event; the stand-in Adjust sends nothing.
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    public void setOrderId(String orderId) {
    }
}
