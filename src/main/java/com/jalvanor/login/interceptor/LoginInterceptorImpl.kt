/*
 * ARouter interceptor that gates navigation on the stored IS_LOGIN flag. The flag is read from
 * SPUtils on every navigation. When it is true, every route continues. When it is false, only the
 * routes listed in the when block continue and all others are interrupted. A missing flag throws
 * NullPointerException instead of choosing either outcome. An interrupted navigation goes to the
 * NavigationCallback passed to ARouter's navigation call through its onInterrupt. The priority
 * value of 6 sets where this interceptor falls in ARouter's interceptor order.
 */
package com.jalvanor.login.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.jalvanor.core.util.LogUtils
import com.jalvanor.core.util.SPUtils

@Interceptor(priority = 6)
class LoginInterceptorImpl : IInterceptor {
    /**
     * Each branch must end in exactly one callback call, onContinue or onInterrupt. ARouter waits
     * on that callback to finish or cancel the navigation.
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // Paths are compared as exact strings. "/me/follow/" is listed with its trailing slash, so
        // a route "/me/follow" falls to the else branch and is interrupted when logged out.
        val path = postcard.path
        //是否登录
        val isLogin: Boolean? =SPUtils.decodeBoolean("IS_LOGIN")
        // The let body ends in a callback call that returns Unit, so its value is never null. The
        // elvis throw therefore fires only when the flag itself is null.
        isLogin?.let {
            // When logged in, the path is not checked at all.
            if(it){
                //已经登录
                callback.onContinue(postcard)
            }else{
                //没有登录，进行路由拦截，判断需要跳转的路由是哪里，根据路由进行拦截放行
                when (path) {
                    //系统设置
                    "/me/setting" ->{
                        // Every listed branch lets a logged-out user through. "/login/loginregist"
                        // is included, so the login page itself is never blocked.
                        callback.onContinue(postcard)
                    }
                    //关于我们
                    "/me/aboutus" ->{
                        callback.onContinue(postcard)
                    }
                    //意见反馈
                    "/me/feedback" ->{
                        callback.onContinue(postcard)
                    }
                    //我的粉丝
                    "/me/fans" ->{
                        callback.onContinue(postcard)
                    }
                    //关注兴趣
                    "/me/follow/" ->{
                        callback.onContinue(postcard)
                    }
                    //首页搜索
                    "/home/search" ->{
                        callback.onContinue(postcard)
                    }
                    //课程置顶Wiki
                    "/home/coursewiki" ->{
                        callback.onContinue(postcard)
                    }
                    //课程置顶wiki、课程、账号、主题搜索
                    "/home/searchresult"->{
                        callback.onContinue(postcard)
                    }
                    //带返回值的课程搜索结果
                    "/home/coursesearchresult"->{
                        callback.onContinue(postcard)
                    }
                    //带返回值的搜索页面
                    "/home/coursesearch"->{
                        callback.onContinue(postcard)
                    }
                    //课程
                    "/home/course"->{
                        callback.onContinue(postcard)
                    }
                    //课程评价
                    "/home/evaluation"->{
                        callback.onContinue(postcard)
                    }
                    //登录注册
                    "/login/loginregist"->{
                        callback.onContinue(postcard)
                    }
                    //消息通知
                    "/message/notice"->{
                        callback.onContinue(postcard)
                    }
                    //系统公告
                    "/message/bulletin"->{
                        callback.onContinue(postcard)
                    }
                    //防守课程指南
                    "/home/defendguide"->{
                        callback.onContinue(postcard)
                    }
                    //课表
                    "/app/main"->{
                        // The main, guide and welcome routes are open, so the app can start and
                        // reach its main screen without a login.
                        callback.onContinue(postcard)
                    }
                    //启动页
                    "/app/guide"->{
                        callback.onContinue(postcard)
                    }
                    //欢迎页
                    "/app/welcome"->{
                        callback.onContinue(postcard)
                    }
                    //个人中心
                    "/me/center"->{
                        callback.onContinue(postcard)
                    }
                    //安全中心
                    "/login/security"->{
                        callback.onContinue(postcard)
                    }
                    //发表文章
                    "/article/article"->{
                        callback.onContinue(postcard)
                    }
                    //浏览历史
                    "/article/tag"->{
                        callback.onContinue(postcard)
                    }
                    //文章回复列表
                    "/article/replydetail"->{
                        callback.onContinue(postcard)
                    }
                    //广告页面
                    "/openad/webview"->{
                        // This is the last listed path. Any route not named above, including a
                        // newly added one, is interrupted unless it is added here.
                        callback.onContinue(postcard)
                    }
                    else -> {
                        //需要拦截
                        callback.onInterrupt(null)
                    }
                }

            }
        }?: throw  NullPointerException()

    }

    /**
     * Runs once when ARouter sets up the interceptor. It only writes a log line and keeps no
     * state.
     */
    override fun init(context: Context) {
        LogUtils.e("路由登录拦截器初始化成功")
    }

}
