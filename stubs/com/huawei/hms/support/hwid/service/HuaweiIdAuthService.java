// Stand-in for HUAWEI Mobile Services (not the vendor's code): gives the Intent that a sign-in screen answers.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN").putExtra("scope", params.scope)
                .putExtra("requestIdToken", params.idToken).putExtra("requestAccessToken", params.accessToken);
    }
}
