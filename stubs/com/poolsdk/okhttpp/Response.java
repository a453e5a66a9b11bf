// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

public final class Response {

    private final com.squareup.okhttp.Response delegate;

    Response(com.squareup.okhttp.Response delegate) {
        this.delegate = delegate;
    }

    public ResponseBody body() {
        return new ResponseBody(delegate.body());
    }
}
