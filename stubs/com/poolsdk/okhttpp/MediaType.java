// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

public final class MediaType {

    final com.squareup.okhttp.MediaType delegate;

    private MediaType(com.squareup.okhttp.MediaType delegate) {
        this.delegate = delegate;
    }

    /** Null for a string that is no media type, as OkHttp answers. */
    public static MediaType parse(String string) {
        com.squareup.okhttp.MediaType type = com.squareup.okhttp.MediaType.parse(string);
        return type == null ? null : new MediaType(type);
    }
}
