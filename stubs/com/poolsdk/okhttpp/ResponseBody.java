// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

import java.io.IOException;

public final class ResponseBody {

    private final com.squareup.okhttp.ResponseBody delegate;

    ResponseBody(com.squareup.okhttp.ResponseBody delegate) {
        this.delegate = delegate;
    }

    /** Reads the whole body once and closes it. */
    public String string() throws IOException {
        return delegate.string();
    }
}
