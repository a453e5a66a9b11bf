// Stand-in for HUAWEI Mobile Services (not the vendor's code): app init, which only logs.
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    public void init() {
        Log.i("HmsStandIn", "JosAppsClient init");
    }
}
