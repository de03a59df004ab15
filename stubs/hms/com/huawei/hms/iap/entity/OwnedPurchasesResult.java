// Stand-in for HMS IAP (not on Maven Central): the owned purchases, each with its signature at the
// same index.
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * No continuation token here, unlike the HMS result, so every owned purchase comes in this one
 * list.
 */
public class OwnedPurchasesResult {
    private final List<String> mInAppPurchaseDataList;
    private final List<String> mInAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        mInAppPurchaseDataList = inAppPurchaseDataList;
        mInAppSignature = inAppSignature;
    }

    public List<String> getInAppPurchaseDataList() {
        return mInAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return mInAppSignature;
    }
}
