package com.alvador.fengniao.sdk.framework;

/**
 * Result of the channel's exit dialog: 1 exits, -1 stays.
 */
public interface PoolExitDialogListener {

    void onDialogResult(int code, String msg);
}
