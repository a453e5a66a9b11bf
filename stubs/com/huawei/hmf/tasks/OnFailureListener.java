// Stand-in for HUAWEI Mobile Services (not the vendor's code): listener for a Task's failure.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
