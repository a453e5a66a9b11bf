// Stand-in for HUAWEI Mobile Services (not the vendor's code): sign-in service, and the account read from a sign-in result Intent.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    /**
     * Reads openId, displayName and accessToken as plain extras; the real method parses HMS Core's
     * sign-in result instead.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("openId") == null) {
            return new Task<AuthHuaweiId>(null, new ApiException(new Status(2012, "cancelled", null)));
        }
        return new Task<AuthHuaweiId>(new AuthHuaweiId(data.getStringExtra("displayName"),
                data.getStringExtra("openId"), data.getStringExtra("accessToken")), null);
    }
}
