// Stand-in for HUAWEI Mobile Services (not the vendor's code): receives a PendingResult's result.
package com.huawei.hms.support.api.client;

public interface ResultCallback<T> {
    void onResult(T result);
}
