// Stand-in for com.github.lzyzsd:jsbridge (not served by any registry): see BridgeWebView.
package com.github.lzyzsd.jsbridge;

/** Handles one named call of the page; answers through the function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
