// Stand-in for HUAWEI Mobile Services (not the vendor's code): result of consuming a purchase.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
