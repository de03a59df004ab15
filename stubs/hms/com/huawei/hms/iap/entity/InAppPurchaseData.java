// Stand-in for HMS IAP (not on Maven Central): reads the purchase data JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only purchaseState is read here; the HMS class exposes the other fields of the purchase data
 * too.
 */
public class InAppPurchaseData {
    private final int mPurchaseState;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        mPurchaseState = new JSONObject(purchaseData).getInt("purchaseState");
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
