/*
 * Shows a span without underline and sets its background paint to a color resource; a tap opens
 * the "/openad/webview" route through ARouter with content as the "url" extra and title as the
 * "title" extra. The context is kept only to resolve that color.
 */
package com.jalvanor.login.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.login.R

/**
 * 自定义ClickableSpan
 */
class MyClickableSpan : ClickableSpan {
    private val content: String
    private val title: String
    private val mContext: Context

    constructor(content: String, title: String, context: Context) {
        this.content = content
        this.title = title
        mContext = context
    }

    override fun updateDrawState(ds: TextPaint) {
        //去掉下划线
        ds.isUnderlineText = false
        //  clear the default effect
        ds.bgColor = ResourcesUtils.getColor(mContext, R.color.core_ffffff)
    }

    override fun onClick(view: View) {
        ARouter.getInstance().build("/openad/webview")
            .withString("url", content)
            .withString("title", title)
            .navigation()
    }
}
