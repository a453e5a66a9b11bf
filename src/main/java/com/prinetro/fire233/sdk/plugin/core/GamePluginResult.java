package com.prinetro.fire233.sdk.plugin.core;

/**
 * A result handed to the game page: its status and its data (sent as JSON).
 */
public class GamePluginResult {

    public static final int RESULT_CODE_SUCCESS = 0;

    public enum Status {
        SUCCESS,
        ERROR
    }

    private final Status status;
    private final Object data;

    public GamePluginResult(Status status, Object data) {
        this.status = status;
        this.data = data;
    }
}
