/*
 * Creates a payment order on the SDK server and returns its query id. createOrder flattens the pay
 * info and user id into a JSON map and posts it to the URL given at construction. The reply is
 * parsed on OkHttp's thread. report then delivers either a PoolPayOrderInfo or an error message on
 * the main thread.
 */
package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Creates an order on the SDK server. The server answers {"code":0,"data":{"queryId"}}, or a code
 * other than 0 with "msg".
 */
public class PoolPayCreateOrder {

    private static final String TAG = "PoolPayCreateOrder";
    /**
     * One client serves every order request, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final PoolPayInfo payInfo;
    private final String userId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    /** The listener is told on the main thread. */
    public void createOrder(Activity activity, final PoolPayOrderListener listener) {
        // A HashMap has no fixed order, so the JSON keys may come out in any order.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("productId", payInfo.getProductID());
        paramMap.put("productName", payInfo.getProductName());
        paramMap.put("amount", payInfo.getAmount());
        paramMap.put("custom", payInfo.getCustom());
        // With Gson's default settings, a map entry whose value is null, such as an unset custom,
        // is left out of the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(paramMap));
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "create order failed: " + e);
                report(listener, null, e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A body that is not a JSON object, a missing field, or a nonzero code without msg
                // throws below and is reported as "bad answer: " plus the body.
                String respStr = response.body().string();
                Log.i(TAG, "create order answer: " + respStr);
                try {
                    JsonObject answer = JsonParser.parseString(respStr).getAsJsonObject();
                    // Example: {"code":0,"data":{"queryId":"q1"}} gives onCreateOrderSuccess with
                    // query id "q1"; {"code":2,"msg":"sold out"} gives onCreateOrderFailed("sold
                    // out").
                    if (answer.get("code").getAsInt() == 0) {
                        String queryId = answer.getAsJsonObject("data").get("queryId").getAsString();
                        report(listener, new PoolPayOrderInfo(queryId), null);
                    } else {
                        report(listener, null, answer.get("msg").getAsString());
                    }
                } catch (RuntimeException e) {
                    report(listener, null, "bad answer: " + respStr);
                }
            }
        });
    }

    /**
     * Each caller sets exactly one of orderInfo and error. A non-null orderInfo picks the success
     * callback, and the post moves the call onto the main thread.
     */
    private static void report(final PoolPayOrderListener listener, final PoolPayOrderInfo orderInfo, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (orderInfo != null) {
                    listener.onCreateOrderSuccess(orderInfo);
                } else {
                    listener.onCreateOrderFailed(error);
                }
            }
        });
    }
}
