/*
 * Lowercase channel names; several are the same strings as LoginType values, such as "google",
 * "hms", "amazon" and "fbcloud".
 */
package com.welnemex.sdk.frame.type;

/**
 * Payment channels (market channel names RechargeControl switches on).
 */
public interface PayType {
    String GOOGLE = "google";
    String AMAZON = "amazon";
    String ONESTORE = "onestore";
    String HMS = "hms";
    String SAMSUNG = "samsung";
    String FBCLOUD = "fbcloud";
    String WEB = "web";
}
