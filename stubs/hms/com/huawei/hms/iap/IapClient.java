// Stand-in for HMS IAP (not on Maven Central). The user does not pay unless a test calls
// setPaid(true); a paid purchase stays owned until it is consumed. A test sets envStatusCode (for
// example 60050, not signed in) to make isEnvReady fail. Purchase data is signed by sign().
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IapClient {
    public static final int ORDER_STATE_CANCEL = 1;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    public static int envStatusCode = 0;
    /**
     * sPaid and the OWNED map below are static, so every client from Iap.getIapClient and every
     * test in a run share them. In HMS IAP, paying is the user's choice on the checkout screen,
     * and owned purchases belong to the signed-in account.
     */
    private static boolean sPaid = false;
    // purchase token -> purchase data
    private static final Map<String, String> OWNED = new ConcurrentHashMap<String, String>();
    private final Activity mActivity;

    IapClient(Activity activity) {
        mActivity = activity;
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** The plain signing rule: hex SHA-256 of the purchase data. */
    public static String sign(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (envStatusCode != 0) {
            return Task.fromException(new IapApiException(new Status(envStatusCode)));
        }
        return Task.fromResult(new IsEnvReadyResult());
    }

    /** The screen's answer is the intent it was started with: paid with the purchase, or cancelled. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent screen = new Intent("com.huawei.hms.iap.PURCHASE");
        screen.putExtra("returnCode", ORDER_STATE_CANCEL);
        if (sPaid) {
            try {
                String token = UUID.randomUUID().toString();
                String data = new JSONObject()
                        .put("orderId", UUID.randomUUID().toString())
                        .put("packageName", mActivity.getPackageName())
                        .put("productId", req.getProductId())
                        .put("developerPayload", req.getDeveloperPayload())
                        .put("purchaseToken", token)
                        .put("purchaseState", 0).toString();
                OWNED.put(token, data);
                screen.putExtra("returnCode", 0).putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", sign(data));
            } catch (Exception e) {
                return Task.fromException(e);
            }
        }
        return Task.fromResult(new PurchaseIntentResult(new Status(0, screen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (OWNED.remove(req.getPurchaseToken()) == null) {
            return Task.fromException(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED)));
        }
        return Task.fromResult(new ConsumeOwnedPurchaseResult());
    }

    /**
     * The request's price type is ignored and every owned purchase comes back in one page, unlike
     * HMS IAP, which filters by price type and may page with a continuation token.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<String>(OWNED.values());
        List<String> signatures = new ArrayList<String>();
        for (String purchase : data) {
            signatures.add(sign(purchase));
        }
        return Task.fromResult(new OwnedPurchasesResult(data, signatures));
    }
}
