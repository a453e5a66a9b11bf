// Stand-in for HUAWEI Mobile Services (not the vendor's code): builds HuaweiIdAuthParams that also ask for an ID token and an access token.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private final String scope;
    private boolean idToken;
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scope = params.scope;
        idToken = params.idToken;
        accessToken = params.accessToken;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scope, idToken, accessToken);
    }
}
