// Stand-in for HUAWEI Mobile Services (not the vendor's code): hands out the billing client.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
