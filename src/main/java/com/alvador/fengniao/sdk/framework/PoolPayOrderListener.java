package com.alvador.fengniao.sdk.framework;

/**
 * Result of creating an order on the SDK server; called on the main thread.
 */
public interface PoolPayOrderListener {

    void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo);

    void onCreateOrderFailed(String errorMsg);
}
