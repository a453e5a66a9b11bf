// Stand-in for HUAWEI Mobile Services (not the vendor's code): a purchase's fields, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public String getOrderID() {
        return json.optString("orderId", null);
    }

    public String getPayOrderId() {
        return json.optString("payOrderId", null);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }
}
