// Stand-in for the private com.zh.networkframe HTTP library: the result callback of a request.
package com.zh.networkframe.callback;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;

public abstract class MyBeanCallBack<T> {

    public abstract void onResponse(T response);

    public void onError(Request request, Response response, Exception e) {
        Log.w("networkframe", "request failed: " + (request == null ? "" : request.url()), e);
    }
}
