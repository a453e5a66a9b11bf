package com.alvador.fengniao.sdk.framework;

/**
 * A channel login as the SDK server sees it. The field names are the JSON keys that
 * PoolLoginChecker posts (token, timestamp, openId, custom, userName, other); userType and
 * serverSign come back from the server, with a new timestamp.
 */
public class PoolLoginInfo {

    private String token;
    private String timestamp;
    private String openId;
    private String custom;
    private String userName;
    private String other;
    private String userType;
    private String serverSign;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOpenID() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }
}
