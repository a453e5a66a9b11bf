/*
 * A WebView that runs the game page with script, DOM storage and file access turned on, and
 * carries native results into that page. Each new view stores itself in the static sGameView, so
 * onPostResult, which the login code calls with an action name and a GamePluginResult, reaches the
 * most recently built view through postMessage. When any page finishes loading, the client posts
 * RemoveSplashViewEvent on the default EventBus for whichever subscriber removes the splash.
 */
package com.prinetro.fire233.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The game's web view. Messages reach the page's script as window.onNativeMessage(id, data),
 * data as JSON.
 */
public class GameSDKAndroid extends WebView {

    private static final String TAG = "GameSDKAndroid";

    /** The open game view, the one onPostResult hands results to. */
    private static GameSDKAndroid sGameView;

    public GameSDKAndroid(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The installed game is a file in the app's files folder.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished " + url);
                EventBus.getDefault().post(new HuoshuLoginHandler.RemoveSplashViewEvent());
            }
        });
        // The last view built wins: a second view replaces the first as the one onPostResult
        // writes to.
        sGameView = this;
    }

    public void postMessage(String id, Object data) {
        // The id is quoted as a JavaScript string and the data is turned into JSON by Gson, so for
        // id loginCallback the page runs window.onNativeMessage("loginCallback",{...}). The &&
        // guard makes the call do nothing when the page defines no handler.
        String script = "window.onNativeMessage && window.onNativeMessage("
                + JSONObject.quote(id) + "," + new Gson().toJson(data) + ")";
        // evaluateJavascript exists from KITKAT on; older systems run the same script through a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    public static void onPostResult(String action, GamePluginResult result) {
        // A result that arrives before any game view exists is logged and dropped, not queued for
        // later.
        if (sGameView == null) {
            Log.e(TAG, "onPostResult " + action + ": no game view is open");
            return;
        }
        sGameView.postMessage(action, result);
    }
}
