// Stand-in for HUAWEI Mobile Services (not the vendor's code): what a HUAWEI ID sign-in asks for.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams("default", false, false);
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams("game", false, false);

    public final String scope;
    public final boolean idToken;
    public final boolean accessToken;

    HuaweiIdAuthParams(String scope, boolean idToken, boolean accessToken) {
        this.scope = scope;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
