// Stand-in for HUAWEI Mobile Services (not the vendor's code): the purchase data, its signature and the Status that opens the cashier.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final String paymentData;
    private final String paymentSignature;
    private final Status status;

    public PurchaseIntentResult(String paymentData, String paymentSignature, Status status) {
        this.paymentData = paymentData;
        this.paymentSignature = paymentSignature;
        this.status = status;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public String getPaymentSignature() {
        return paymentSignature;
    }

    public Status getStatus() {
        return status;
    }
}
