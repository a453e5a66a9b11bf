// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

public class OkHttpClient {

    private final com.squareup.okhttp.OkHttpClient delegate = new com.squareup.okhttp.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(request, delegate.newCall(request.delegate));
    }
}
