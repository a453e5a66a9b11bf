// Stand-in for HUAWEI Mobile Services (not the vendor's code): listener for a Task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
