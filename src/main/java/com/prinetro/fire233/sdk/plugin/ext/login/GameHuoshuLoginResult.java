/*
 * Wraps a login outcome as a GamePluginResult whose data is an HGameHuoshuLoginResultData.
 * GameSDKAndroid turns it into JSON with Gson, so the private field names, such as openId and
 * gamechannelid, are the keys the page reads.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

/**
 * The login result the game page gets as "loginCallback".
 */
public class GameHuoshuLoginResult extends GamePluginResult {

    public GameHuoshuLoginResult(Status status, HGameHuoshuLoginResultData data) {
        super(status, data);
    }

    public static class HGameHuoshuLoginResultData {
        /**
         * As an int, code is always written to the JSON, as 0 when never set.
         */
        private int code;
        /**
         * Gson leaves out fields that are still null by default, so a setter never called means
         * that key is missing from the page's data.
         */
        private String openId;
        private String serverSign;
        private String timestamp;
        private String userType;
        private String gamechannelid;

        public void setCode(int code) {
            this.code = code;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setServerSign(String serverSign) {
            this.serverSign = serverSign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setGamechannelid(String gamechannelid) {
            this.gamechannelid = gamechannelid;
        }
    }
}
