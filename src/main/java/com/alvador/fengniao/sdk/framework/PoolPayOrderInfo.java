package com.alvador.fengniao.sdk.framework;

/**
 * An order made on the SDK server; its query id goes through the channel's payment as the
 * developer payload.
 */
public class PoolPayOrderInfo {

    private final String queryId;

    public PoolPayOrderInfo(String queryId) {
        this.queryId = queryId;
    }

    public String getQueryId() {
        return queryId;
    }
}
