package com.alvador.fengniao.sdk.framework;

/**
 * Result of a login; called on the main thread.
 */
public interface PoolLoginListener {

    void onLoginSuccess(PoolLoginInfo poolLoginInfo);

    void onLoginFailed(String msg);
}
