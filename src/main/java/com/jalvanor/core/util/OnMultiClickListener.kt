/*
 * Forwards a click to onMultiClick only when it isn't within 500 ms of the last checked click.
 */
package com.jalvanor.core.util

import android.view.View

/**
 * 过滤规定时间内的重复点击事件
 */
abstract class OnMultiClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onMultiClick(v)
        }
    }

    abstract fun onMultiClick(v: View?)
}
