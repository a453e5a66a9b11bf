// Stand-in for HUAWEI Mobile Services (not the vendor's code): update check that finds no update, or ends in the store error that only a test's hook sets.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static int storeError;

    /** Test hook: the check ends in onUpdateStoreError with this code; 0 = no error (default). */
    public static void setStoreError(int code) {
        storeError = code;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        final int error = storeError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onUpdateStoreError(error);
                } else {
                    callback.onUpdateInfo(new Intent());
                }
            }
        });
    }
}
