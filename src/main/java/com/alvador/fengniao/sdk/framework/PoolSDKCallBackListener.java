package com.alvador.fengniao.sdk.framework;

/**
 * SDK events for the game: code 11 is init success; the default login listener reports 21 (login success, the open id) and 22 (login failed, the message).
 */
public interface PoolSDKCallBackListener {

    void poolSdkCallBack(int code, String msg);
}
