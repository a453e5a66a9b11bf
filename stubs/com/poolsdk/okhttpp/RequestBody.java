// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

public final class RequestBody {

    final com.squareup.okhttp.RequestBody delegate;

    private RequestBody(com.squareup.okhttp.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(com.squareup.okhttp.RequestBody.create(
                contentType == null ? null : contentType.delegate, content));
    }
}
