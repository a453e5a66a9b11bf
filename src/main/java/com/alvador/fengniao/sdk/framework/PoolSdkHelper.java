/*
 * Static facade the game calls into. init takes the channel from PoolProxyChannel, installs a
 * default login listener that forwards results to the game callback, and starts the channel. Later
 * calls store the game's listener in PoolProxy's shared static fields and then pass the saved
 * activity to the channel, which reports back through those fields. All state is static, so init
 * must run before any other call; until then channel is null.
 */
package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvador.fengniao.sdk.PoolProxyChannel;

/**
 * The game's entry to the SDK: init loads the channel, and the activity's lifecycle, login, pay,
 * logout and exit are handed on to it.
 */
public class PoolSdkHelper {

    /**
     * Set only after the channel's onCreate returns, just before the init callback is sent.
     */
    public static boolean hasInit = false;

    private static PoolProxy channel;
    /**
     * The activity given to init; every later channel call receives this one, not whatever
     * activity is current.
     */
    private static Activity activity;
    private static PoolLogoutListener logoutListener;

    /**
     * Until the game logs in through login(), login results (such as a channel login the player
     * started) reach the init callback: 21 with the open id, or 22 with the message.
     */
    public static void init(Activity gameActivity, final PoolSDKCallBackListener callBackListener) {
        activity = gameActivity;
        channel = PoolProxyChannel.getInstance();
        // Set before channel.onCreate so that a login result the channel produces while starting
        // already reaches the game as 21 or 22.
        PoolProxy.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                callBackListener.poolSdkCallBack(21, poolLoginInfo.getOpenID());
            }

            @Override
            public void onLoginFailed(String msg) {
                callBackListener.poolSdkCallBack(22, msg);
            }
        };
        channel.onCreate(activity);
        hasInit = true;
        // Code 11 is sent only once the channel's onCreate has returned.
        callBackListener.poolSdkCallBack(11, "init success");
    }

    public static void login(String custom, PoolLoginListener listener) {
        // Replaces the init listener for good: later results, including logins the channel starts
        // on its own, go to this listener instead of the init callback.
        PoolProxy.loginListener = listener;
        channel.login(activity, custom);
    }

    public static void pay(PoolPayInfo poolPayInfo, PoolPayListener listener) {
        // The channel reports pay results through this shared field, so a second pay before the
        // first ends takes over its reports.
        PoolProxy.payListenter = listener;
        channel.pay(activity, poolPayInfo);
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * The game's logout callback fires right after channel.logout returns, without waiting on the
     * channel, and also fires when the channel has no logout of its own.
     */
    public static void logout() {
        if (channel.hasLogout()) {
            channel.logout(activity);
        }
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public static boolean hasExitDialog() {
        return channel.hasExitDialog();
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        // The channel answers through this shared field: 1 to exit, -1 to stay.
        PoolProxy.exitDialogListener = listener;
        channel.showExitDialog(activity);
    }

    public static void exitGame(PoolExitListener listener) {
        // Calls back at once on the caller's thread; the channel is not asked.
        listener.onExitGame();
    }

    public static String getGameChannelId() {
        // Null unless the settings read by PoolSdkConfig.readPoolSdkConfigData contain
        // gameChannelId.
        return PoolSdkConfig.getConfigByKey("gameChannelId");
    }

    public static void onStart() {
        // Lifecycle calls pass straight to the channel with the init activity; PoolProxy's
        // onStart, onResume and onActivityResult do nothing unless the channel overrides them.
        channel.onStart(activity);
    }

    public static void onStop() {
        channel.onStop(activity);
    }

    public static void onDestroy() {
        channel.onDestroy(activity);
    }

    public static void onPause() {
        channel.onPause(activity);
    }

    public static void onResume() {
        channel.onResume(activity);
    }

    public static void onRestart() {
        channel.onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        channel.onConfigurationChanged(newConfig);
    }

    /** The channel keeps no state of its own across a restart. */
    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Focus and window-attribute changes are accepted and ignored.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }
}
