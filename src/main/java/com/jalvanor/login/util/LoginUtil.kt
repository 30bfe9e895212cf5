package com.jalvanor.login.util

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 登录入口
 */
object LoginUtil {
    /**
     * Opens the SMS login screen "/login/loginregist". It may be called from ARouter's interceptor
     * thread; ARouter starts the activity on the main thread.
     */
    fun initLogin(context: Context) {
        // Navigation fails if no activity is registered under exactly this path.
        ARouter.getInstance().build("/login/loginregist").navigation(context)
    }
}
