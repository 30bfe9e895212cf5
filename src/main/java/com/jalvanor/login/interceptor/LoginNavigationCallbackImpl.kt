/*
 * Navigation callback that does nothing on found, lost or arrival events. When a navigation is
 * interrupted, it logs the blocked path and opens the login flow with the constructor's context.
 */
package com.jalvanor.login.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.jalvanor.core.util.LogUtils
import com.jalvanor.login.util.LoginUtil

class LoginNavigationCallbackImpl(private val context: Context) : NavigationCallback {
    override fun onFound(postcard: Postcard?) {

    }

    override fun onLost(postcard: Postcard?) {

    }

    override fun onArrival(postcard: Postcard?) {

    }

    /**
     * This runs for any interruption reported to this callback, including the login interceptor's
     * onInterrupt(null).
     */
    override fun onInterrupt(postcard: Postcard) {
        val path = postcard.path

        LogUtils.d(path)
        //跳转到登录页面
        LoginUtil.initLogin(context)

    }
}
