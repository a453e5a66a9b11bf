// Stand-in for the SDK's copy of OkHttp 2: hands every call on to com.squareup.okhttp 2.7.5.
package com.poolsdk.okhttpp;

import java.io.IOException;

public interface Callback {

    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
