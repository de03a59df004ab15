// Stand-in for HMS IAP (not on Maven Central): what the purchase screen answered.
package com.huawei.hms.iap.entity;

/**
 * Holds the purchase screen's return code, purchase data and signature exactly as passed to the
 * constructor; nothing here checks or parses them.
 */
public class PurchaseResultInfo {
    private final int mReturnCode;
    private final String mInAppPurchaseData;
    private final String mInAppDataSignature;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
        mReturnCode = returnCode;
        mInAppPurchaseData = inAppPurchaseData;
        mInAppDataSignature = inAppDataSignature;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getInAppPurchaseData() {
        return mInAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return mInAppDataSignature;
    }
}
