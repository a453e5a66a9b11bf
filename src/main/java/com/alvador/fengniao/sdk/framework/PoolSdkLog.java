package com.alvador.fengniao.sdk.framework;

import android.util.Log;

/**
 * The SDK's log: written to android.util.Log only once shown.
 */
public class PoolSdkLog {

    private static final String TAG = "PoolSdk";
    private static boolean isShowLog = false;

    public static void setIsShowLog(boolean showLog) {
        isShowLog = showLog;
    }

    public static void logInfo(String msg) {
        if (isShowLog) {
            Log.i(TAG, msg);
        }
    }
}
