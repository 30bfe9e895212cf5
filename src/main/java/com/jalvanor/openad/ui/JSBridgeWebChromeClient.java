/*
 * Drives a thin progress strip over a JSBridge web view and sends page file-input requests to the
 * hosting activity. Each constructor builds the strip and adds it to the web view.
 * onProgressChanged then shows and advances it, and hides it at 100, but only when the activity is
 * a JSWebViewActivity. File requests, from onShowFileChooser or the openFileChooser overloads,
 * park their callback in static slots of ConstantUtils and ask the activity to pick an image, so
 * whatever completes the pick can answer that stored callback. Most other callbacks go straight to
 * the WebChromeClient defaults.
 */
package com.jalvanor.openad.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jalvanor.core.R;
import com.jalvanor.core.ui.ProgressView;
import com.jalvanor.core.util.ConstantUtils;

public class JSBridgeWebChromeClient extends WebChromeClient {
    private Activity activity;
    private BridgeWebView bridgeWebView;
    private ProgressView progressView;

    public JSBridgeWebChromeClient(Activity activity, TextView h5_title, BridgeWebView bridgeWebView) {
        this.activity = activity;
        this.bridgeWebView = bridgeWebView;
        init();
    }
    public JSBridgeWebChromeClient(Activity activity, BridgeWebView bridgeWebView) {
        this.activity = activity;
        this.bridgeWebView = bridgeWebView;
        init();
    }

    /**
     * Both constructors call this, so activity and bridgeWebView must already be assigned. The
     * strip is full width, 2 pixels high and starts at progress 0. As a child of the web view it
     * is drawn over the page content.
     */
    private void init(){
        progressView = new ProgressView(activity);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        progressView.setColor(activity.getResources().getColor(R.color.core_12c960));
        progressView.setProgress(0);
        bridgeWebView.addView(progressView);

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Because of the instanceof checks, any other host activity never sees the strip move from
        // its initial state.
        if (newProgress == 100) {
            if(activity instanceof JSWebViewActivity){
                progressView.setVisibility(View.GONE);
            }
        } else {
            if(activity instanceof JSWebViewActivity){
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(newProgress);

            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The array callback lives in mFilePathCallback, separate from the single-Uri slot the
        // openFileChooser overloads use.
        if (activity instanceof JSWebViewActivity) {
            // A callback still stored from an earlier request that got no answer (its picker was
            // closed, or its page is gone) is answered with nothing, and the new request takes its place.
            if (ConstantUtils.getmFilePathCallback() != null) {
                ConstantUtils.getmFilePathCallback().onReceiveValue(null);
            }
            ConstantUtils.setmFilePathCallback(filePathCallback);
            ((JSWebViewActivity) activity).selectImg();
        }
        // Returning true tells WebView that the app now owns filePathCallback and will answer it.
        // The value is returned whatever the activity type.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (activity instanceof JSWebViewActivity) {
            // 已有未完成的回调时先以空结果答复，再由新的请求取代
            if (ConstantUtils.getmUploadMessage() != null) {
                ConstantUtils.getmUploadMessage().onReceiveValue(null);
            }
            ConstantUtils.setmUploadMessage(uploadFile);
            ((JSWebViewActivity) activity).selectImg();
        }
    }

    /**
     * 处理H5中的input调用拍照或选取相册的操作
     *
     * @param uploadFile
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        // Forwards to the two-argument form with an empty accept type.
        openFileChooser(uploadFile, "");
    }

    /**
     * 处理H5中的input调用拍照或选取相册的操作
     *
     * @param uploadFile
     * @param acceptType
     * @param capture
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Forwards to the two-argument form with the same callback and accept type.
        openFileChooser(uploadFile, acceptType);
    }
}
