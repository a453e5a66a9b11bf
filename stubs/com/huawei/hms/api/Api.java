// Stand-in for HUAWEI Mobile Services (not the vendor's code): names a service API for HuaweiApiClient.Builder.addApi.
package com.huawei.hms.api;

public class Api {
}
