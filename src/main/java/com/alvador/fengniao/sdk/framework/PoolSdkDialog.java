package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's one loading dialog. Both calls may come from any thread: the work is posted to the
 * main looper, so a show and a later dismiss run in the order they were called.
 */
public class PoolSdkDialog {

    private static ProgressDialog loadingDialog;

    /** A dialog still showing is replaced by the new one. */
    public static void showLoadingDialog(final Activity activity, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage(message);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    private static void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
