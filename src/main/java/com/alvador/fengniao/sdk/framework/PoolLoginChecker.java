/*
 * Sends a channel login to the SDK server for checking and turns the answer into a callback.
 * startCheck posts the login info as JSON, and OkHttp answers on its own thread. onResponse parses
 * the reply, copies the server's fields back into the same PoolLoginInfo and sets the shared
 * sdkUserId. report then hands the outcome to the listener through the main looper, with a null
 * error string marking success.
 */
package com.alvador.fengniao.sdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Has the SDK server check a channel login. The server answers {"code":0,"data":{"userType",
 * "serverSign","timestamp"}} for an accepted login, or a code other than 0 with "msg".
 */
public class PoolLoginChecker {

    private static final String TAG = "PoolLoginChecker";
    /**
     * One client serves every checker, so all checks share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    /**
     * Posts the login info as JSON. An accepted login gets the answer's fields and becomes
     * sdkUserId; the listener is told on the main thread either way.
     */
    public void startCheck() {
        // The server address comes from poolsdk.properties, so PoolSdkConfig must have read it
        // before a check starts.
        String url = PoolSdkConfig.getConfigByKey("serverUrl") + "/login";
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(loginInfo));
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "login check failed: " + e);
                report(e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Several kinds of reply throw a RuntimeException below and are reported as "bad
                // answer: " plus the raw body: a body that is not a JSON object, a missing field,
                // or a code other than 0 without msg. An HTML error page, for example, is reported
                // whole.
                String respStr = response.body().string();
                Log.i(TAG, "login check answer: " + respStr);
                String error;
                try {
                    JsonObject answer = JsonParser.parseString(respStr).getAsJsonObject();
                    // Example: {"code":0,"data":{"userType":"1","serverSign":"s","timestamp":"t"}}
                    // fills the three fields and succeeds; {"code":3,"msg":"expired"} fails with
                    // "expired".
                    if (answer.get("code").getAsInt() == 0) {
                        JsonObject data = answer.getAsJsonObject("data");
                        loginInfo.setUserType(data.get("userType").getAsString());
                        loginInfo.setServerSign(data.get("serverSign").getAsString());
                        loginInfo.setTimestamp(data.get("timestamp").getAsString());
                        // Only an accepted login updates sdkUserId, which every channel instance
                        // shares.
                        PoolProxy.sdkUserId = loginInfo.getOpenID();
                        error = null;
                    } else {
                        error = answer.get("msg").getAsString();
                    }
                } catch (RuntimeException e) {
                    error = "bad answer: " + respStr;
                }
                report(error);
            }
        });
    }

    /** A null error reports success. */
    private void report(final String error) {
        // OkHttp calls back on its own thread, so the result is posted to the main looper to keep
        // PoolLoginListener's main-thread contract.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoginSuccess(loginInfo);
                } else {
                    listener.onLoginFailed(error);
                }
            }
        });
    }
}
