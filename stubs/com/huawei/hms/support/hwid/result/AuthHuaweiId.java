// Stand-in for HUAWEI Mobile Services (not the vendor's code): a signed-in HUAWEI ID account.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String displayName;
    private final String openId;
    private final String accessToken;

    public AuthHuaweiId(String displayName, String openId, String accessToken) {
        this.displayName = displayName;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
