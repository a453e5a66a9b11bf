// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

import java.io.IOException;

public final class Call {

    private final Request request;
    private final com.squareup.okhttp.Call delegate;

    Call(Request request, com.squareup.okhttp.Call delegate) {
        this.request = request;
        this.delegate = delegate;
    }

    /** Runs the request on OkHttp's dispatcher threads; the callback is called there. */
    public void enqueue(final Callback callback) {
        delegate.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request okRequest, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response okResponse) throws IOException {
                callback.onResponse(new Response(okResponse));
            }
        });
    }
}
