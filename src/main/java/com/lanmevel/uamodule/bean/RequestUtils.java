package com.lanmevel.uamodule.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zh.networkframe.callback.MyBeanCallBack;
import com.zh.networkframe.impl.RequestResultListener;
import com.zh.networkframe.request.BaseRequest;
import com.zh.networkframe.utils.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class RequestUtils {
    private static RequestUtils instance;
    private Long startTime;

    public static RequestUtils getInstance() {
        // Checking and creating inside one class lock means concurrent first calls still end up
        // with a single instance.
        synchronized (RequestUtils.class) {
            if (instance == null) {
                instance = new RequestUtils();
            }
        }
        return instance;
    }

    public void getDataPath(final String url, HashMap<String, Object> params, int type, final RequestResultListener listener) {
        try {
            BaseRequest req;
            Log.e("btn-url：", url);
            // Type 0 sends params as a fastjson-serialized JSON body via POST. Any other value
            // issues a GET built from the bare url, and params are not passed to that request
            // here.
            if (type == 0) {
                req = OkHttpUtils.post(url).postJson(JSON.toJSONString(params));
            } else {
                req = OkHttpUtils.get(url);
            }
            // The URL with params is built only to be logged; the request still goes through req.
            Log.e("btn-请求的地址：", req.createUrlFromParams(url, params));
            requestUrl(req, url, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestUrl(final BaseRequest req, final String url, final RequestResultListener listener) {
        req.execute(new MyBeanCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // The listener receives the response before it is logged, whether or not it is
                // empty.
                listener.transferSuccess(url, response);
                if (!TextUtils.isEmpty(response)) {
                    Log.e("btn-请求到的数据:", response);
                }
            }

            @Override
            public void onError(Request request, Response response, Exception e) {
                // Failures reach only the superclass handler and the log; no listener method is
                // called for them here.
                super.onError(request, response, e);
                if (response != null) {
                    Log.e("--btn-error--", response.message());
                }
           }
        });
    }

}
