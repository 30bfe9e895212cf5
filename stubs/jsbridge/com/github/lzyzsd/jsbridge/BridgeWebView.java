// Stand-in for com.github.lzyzsd:jsbridge (not served by any registry): a WebView whose page calls the handlers
// that the app registers, through window.WebViewJavascriptBridge.callHandler(name, data, callbackId), and gets each
// answer back as a call of WebViewJavascriptBridge.onAnswer(callbackId, data) in the page.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Page(), "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** What the page reaches as window.WebViewJavascriptBridge; its calls are handled on the main thread. */
    public class Page {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler == null) return;
                handler.handler(data, answer -> evaluateJavascript("WebViewJavascriptBridge.onAnswer("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
            });
        }
    }
}
