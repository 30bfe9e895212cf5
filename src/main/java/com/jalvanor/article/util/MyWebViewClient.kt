/*
 * After each page loads, injected script fits every image to the page width. A tap on an image
 * then passes its address, its index as a string and the list of all image addresses to the page's
 * imagelistener object.
 */
package com.jalvanor.article.util

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 文章网页：加载完成后给每张图片加上点击事件，点击时把当前图片、序号和全部图片交给 imagelistener
 * (MJavascriptInterface.getImages)，由它打开看图弹窗
 */
class MyWebViewClient : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        view.evaluateJavascript(
            "(function(){var imgs=document.getElementsByTagName('img');var srcs=[];" +
                "for(var i=0;i<imgs.length;i++){srcs.push(imgs[i].src);}" +
                "for(var j=0;j<imgs.length;j++){(function(k){imgs[k].style.maxWidth='100%';imgs[k].style.height='auto';" +
                "imgs[k].onclick=function(){window.imagelistener.getImages(srcs[k],''+k,srcs);};})(j);}})()",
            null
        )
    }
}
