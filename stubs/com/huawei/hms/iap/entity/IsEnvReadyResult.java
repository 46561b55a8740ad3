// Stand-in for HMS In-App Purchases' IsEnvReadyResult: a ready environment with no carrier.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    /**
     * A fixed empty carrier id, where HMS reports the carrier of the device.
     */
    public String getCarrierId() {
        return "";
    }
}
