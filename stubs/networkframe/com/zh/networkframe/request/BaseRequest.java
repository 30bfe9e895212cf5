// Stand-in for the private com.zh.networkframe HTTP library: a GET request; PostRequest adds a JSON body.
package com.zh.networkframe.request;

import android.os.Handler;
import android.os.Looper;

import com.zh.networkframe.callback.MyBeanCallBack;
import com.zh.networkframe.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;

    public BaseRequest(String url) {
        this.url = url;
    }

    /** The url with the params appended as a query string, for logging and GET requests. */
    public String createUrlFromParams(String url, HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            sb.append(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    protected Request.Builder newBuilder() {
        HttpUrl target = HttpUrl.get(url);
        String base = System.getProperty("hx.baseUrl");
        if (base != null && !base.isEmpty()) {
            HttpUrl b = HttpUrl.get(base);
            target = target.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
        }
        return new Request.Builder().url(target);
    }

    protected Request build() {
        return newBuilder().get().build();
    }

    /** Sends the request in the background; the callback runs on the main thread. */
    @SuppressWarnings("unchecked")
    public <T> void execute(final MyBeanCallBack<T> callback) {
        final Request request = build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callback.onError(request, null, e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body() == null ? null : response.body().string();
                MAIN.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onResponse((T) body);
                    } else {
                        callback.onError(request, response, new IOException("HTTP " + response.code()));
                    }
                });
            }
        });
    }
}
