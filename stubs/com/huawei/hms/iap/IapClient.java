// Stand-in for HUAWEI Mobile Services (not the vendor's code): billing that answers unpaid; only the static test hooks change that.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class IapClient {
    private static List<String> ownedData;
    private static List<String> ownedSignatures;
    private static int purchaseIntentError;
    private static PurchaseResultInfo cashierResult = new PurchaseResultInfo(1, null, null);

    /** Test hook: the owned purchases' data and signatures (default: null lists). */
    public static void setOwnedPurchases(List<String> data, List<String> signatures) {
        ownedData = data;
        ownedSignatures = signatures;
    }

    /** Test hook: createPurchaseIntentWithPrice fails with this code; 0 = no error (default). */
    public static void setPurchaseIntentError(int code) {
        purchaseIntentError = code;
    }

    /** Test hook: what the cashier answers (default: 1, not paid, no data or signature). */
    public static void setCashierResult(int returnCode, String data, String signature) {
        cashierResult = new PurchaseResultInfo(returnCode, data, signature);
    }

    /** Test hook: back to the defaults. */
    public static void reset() {
        setOwnedPurchases(null, null);
        setPurchaseIntentError(0);
        setCashierResult(1, null, null);
    }

    /**
     * Ignores the request's priceType, which in the real client selects the kind of purchases
     * returned.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<OwnedPurchasesResult>(new OwnedPurchasesResult(ownedData, ownedSignatures), null);
    }

    /**
     * Always succeeds here; the real check fails when, for example, no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<IsEnvReadyResult>(new IsEnvReadyResult(), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        if (purchaseIntentError != 0) {
            Intent resolution = new Intent("com.huawei.hms.iap.RESOLUTION");
            return new Task<PurchaseIntentResult>(null,
                    new IapApiException(new Status(purchaseIntentError, "purchase intent failed", resolution)));
        }
        try {
            String data = new JSONObject().put("productId", req.getProductId())
                    .put("developerPayload", req.getDeveloperPayload()).put("amount", req.getAmount())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("orderId", UUID.randomUUID().toString()).put("purchaseState", 0).toString();
            Status status = new Status(0, "ok", new Intent("com.huawei.hms.iap.CASHIER"));
            return new Task<PurchaseIntentResult>(new PurchaseIntentResult(data, null, status), null);
        } catch (JSONException e) {
            return new Task<PurchaseIntentResult>(null, e);
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return new Task<ConsumeOwnedPurchaseResult>(new ConsumeOwnedPurchaseResult(), null);
    }

    /**
     * Ignores the Intent and returns the hooked result; the real client parses the cashier's
     * returned Intent.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        return cashierResult;
    }
}
