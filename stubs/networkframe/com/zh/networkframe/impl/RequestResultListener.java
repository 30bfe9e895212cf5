// Stand-in for the private com.zh.networkframe HTTP library: the listener handed a finished request's reply.
package com.zh.networkframe.impl;

import android.util.Log;

public class RequestResultListener {

    public void transferSuccess(String code, String result) {
        Log.d("networkframe", code + " -> " + result);
    }
}
