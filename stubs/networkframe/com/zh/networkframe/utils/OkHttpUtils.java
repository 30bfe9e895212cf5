// Stand-in for the private com.zh.networkframe HTTP library (no registry serves it): a small OkHttp wrapper with
// the members the analytics module calls. Requests go to the host of the `hx.baseUrl` setting when it is set.
package com.zh.networkframe.utils;

import com.zh.networkframe.request.BaseRequest;
import com.zh.networkframe.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {
    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url);
    }
}
