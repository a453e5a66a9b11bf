package com.alvador.fengniao.sdk.framework;

/**
 * Result of a payment for the game.
 */
public interface PoolPayListener {

    void onPayFailed(String custom, String msg);
}
