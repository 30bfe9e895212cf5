// Stand-in for com.github.lzyzsd:jsbridge (not served by any registry): see BridgeWebView.
package com.github.lzyzsd.jsbridge;

/** The answer to one call of the page. */
public interface CallBackFunction {
    void onCallBack(String data);
}
