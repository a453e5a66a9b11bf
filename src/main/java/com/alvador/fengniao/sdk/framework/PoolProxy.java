package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of a channel. The listeners and sdkUserId are shared by every instance, so a channel made
 * apart from the one PoolSdkHelper holds reports to the same listeners.
 */
public abstract class PoolProxy {

    protected static PoolLoginListener loginListener;
    protected static PoolPayListener payListenter;
    protected static PoolExitDialogListener exitDialogListener;
    /** The open id of the last login the SDK server accepted. */
    protected static String sdkUserId;

    protected String loginCustomString;

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void getChannelParams();

    public abstract void login(Activity activity, String custom);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract boolean hasExitDialog();

    public abstract void showExitDialog(Activity activity);

    public abstract boolean hasLogout();

    public abstract void logout(Activity activity);

    public abstract boolean hasSwitchAccount();

    public abstract void switchAccount(Activity activity);

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    /** Where delivered purchases are reported. */
    protected String createPayUrl() {
        return PoolSdkConfig.getConfigByKey("serverUrl") + "/pay/callback";
    }

    /** Where orders are created. */
    protected String createPayCreateOrderUrl() {
        return PoolSdkConfig.getConfigByKey("serverUrl") + "/order";
    }
}
