// Stand-in for HUAWEI Mobile Services (not the vendor's code): result of the billing readiness check.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
