// Stand-in for HMS IAP (not on Maven Central): a purchase was consumed.
package com.huawei.hms.iap.entity;

/**
 * Empty in this stub; the HMS result carries the consumed purchase data and its signature.
 */
public class ConsumeOwnedPurchaseResult {
}
