package com.prinetro.fire233.sdk.plugin.ext.login;

import android.util.Log;

import com.alvador.fengniao.sdk.framework.PoolLoginInfo;
import com.alvador.fengniao.sdk.framework.PoolLoginListener;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

import de.greenrobot.event.EventBus;

/**
 * The game's login (its login button): logs in through the SDK, hands the result to the game
 * page as "loginCallback" and posts LoginEvent, or LoginCancelEvent when the login fails.
 */
public class HuoshuLoginHandler {

    private static final String TAG = "HuoshuLoginHandler";

    /** Posted when the game login succeeded. */
    public static class LoginEvent {
    }

    /** Posted when the game login failed. */
    public static class LoginCancelEvent {
    }

    /** Posted when the game page has finished loading. */
    public static class RemoveSplashViewEvent {
    }

    public void login() {
        Log.d(TAG, "login()");
        PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {

            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                GameHuoshuLoginResult.HGameHuoshuLoginResultData data =
                        new GameHuoshuLoginResult.HGameHuoshuLoginResultData();
                data.setOpenId(info.getOpenID());
                data.setServerSign(info.getServerSign());
                data.setTimestamp(info.getTimestamp());
                data.setUserType(info.getUserType());
                data.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
                data.setGamechannelid(PoolSdkHelper.getGameChannelId());
                GameSDKAndroid.onPostResult("loginCallback",
                        new GameHuoshuLoginResult(GamePluginResult.Status.SUCCESS, data));
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.e(TAG, "login failed: " + msg);
                EventBus.getDefault().post(new LoginCancelEvent());
            }
        });
    }
}
