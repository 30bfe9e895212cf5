/*
 * Holds string keys for login and agreement flags, queued and polled codes, and search histories.
 * Every key text equals its constant name except NOTSHOWOPSMANAGER, whose key is SHOWOPSMANAGER.
 */
package com.jalvanor.core.constants

object Constant {
    //是否登录
    const val IS_LOGIN = "IS_LOGIN"
    //是否需要弹窗登录
    const val NEED_LOGIN = "NEED_LOGIN"
    //是否阅读隐私协议
    const val READ_PRIVATE = "READ_PRIVATE"
    //是否已经打开过微信
    const val HAS_AUTH = "HAS_AUTH"
    //是否已经查看过无权限页面
    const val NOTSHOWOPSMANAGER = "SHOWOPSMANAGER"

    //队列的微信编码
    const val WX_CODE = "WX_CODE"
    //队列的微信名
    const val WX_NAME = "WX_NAME"
    /**
     * Grouped with the queued WX_CODE and WX_NAME keys.
     */
    const val WX_TYPE = "WX_TYPE"

    //轮询的微信编码
    const val SCB_GUIDE_CODE = "SCB_GUIDE_CODE"
    const val GUIDE_CODE = "GUIDE_CODE"
    //轮询的微信路径
    const val WX_PATH = "WX_PATH"

    const val USERAGREEMENT = "USERAGREEMENT" //用户协议
    const val SECAGREEMENT = "SECAGREEMENT"

    const val SEARCH_HISTORY = "SEARCH_HISTORY"     //搜索历史

    const val COURSE_HISTORY = "COURSE_HISTORY"     //课程搜索历史
}
