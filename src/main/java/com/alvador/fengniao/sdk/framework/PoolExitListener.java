package com.alvador.fengniao.sdk.framework;

/**
 * Told when the game may exit.
 */
public interface PoolExitListener {

    void onExitGame();
}
