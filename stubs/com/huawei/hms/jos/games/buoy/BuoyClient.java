// Stand-in for HUAWEI Mobile Services (not the vendor's code): the floating buoy, which only logs.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.i("HmsStandIn", "buoy shown");
    }

    public void hideFloatWindow() {
        Log.i("HmsStandIn", "buoy hidden");
    }
}
