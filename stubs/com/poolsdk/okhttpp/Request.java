// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

public final class Request {

    final com.squareup.okhttp.Request delegate;

    private Request(com.squareup.okhttp.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {

        private final com.squareup.okhttp.Request.Builder delegate = new com.squareup.okhttp.Request.Builder();

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            delegate.post(body.delegate);
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
