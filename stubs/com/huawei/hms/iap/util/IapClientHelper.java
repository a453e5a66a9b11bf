// Stand-in for HUAWEI Mobile Services (not the vendor's code): reads the return code from a billing page's result Intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent == null ? 1 : intent.getIntExtra("returnCode", 1);
    }
}
