// Stand-in for HMS In-App Purchases' ConsumeOwnedPurchaseResult: a consumption that went through.
package com.huawei.hms.iap.entity;

/**
 * Empty, where the HMS result also carries the consumed purchase data and its signature.
 */
public class ConsumeOwnedPurchaseResult {
}
