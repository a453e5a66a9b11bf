// Stand-in for HUAWEI Mobile Services (not the vendor's code): hands out the app clients.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity, AuthHuaweiId account) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
