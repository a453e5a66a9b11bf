package com.alvador.fengniao.sdk.framework;

/**
 * Told when the player has logged out.
 */
public interface PoolLogoutListener {

    void onLogoutSuccess();
}
