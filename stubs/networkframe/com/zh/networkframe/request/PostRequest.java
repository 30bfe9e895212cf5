// Stand-in for the private com.zh.networkframe HTTP library: a POST request with a JSON body.
package com.zh.networkframe.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String json = "{}";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request build() {
        return newBuilder().post(RequestBody.create(json, JSON)).build();
    }
}
