/*
 * Shows one course page inside a BridgeWebView. onCreate inflates the layout and has ARouter
 * inject courseId from the launching intent. It then builds the page URL from that id and loads
 * it, so injection must come before setUp. A URL without an http or https prefix would instead be
 * parsed as an intent URI and handed to another app, and this screen closes if that app starts.
 * The back control walks the web view's history before finishing the activity.
 */
package com.jalvanor.home.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.home.R
import com.jalvanor.openad.ui.JSBridgeWebChromeClient
import com.lanmevel.uamodule.util.UACountUtil
import java.net.URISyntaxException

class CourseDetailActivity : BaseActivity(){

    @JvmField
    var courseId = 0L
    private lateinit var llBack: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_course_detail_activity)

        UACountUtil.NewCountBtn("HX_1002010101","HX_10020101","3","","","2")

        ARouter.getInstance().inject(this)

        initView()
        setUp()
        setUpData()
        setListener()

    }


    private fun initView(){
        llBack = findViewById(R.id.ll_back)
    }

    private fun setUp() {
        // With no id passed, the query ends in id=0.
        var url = "https://courses.example/report/#/wikiDetail?id=$courseId"
        var web = findViewById<BridgeWebView>(R.id.web_course)
        web.webChromeClient = JSBridgeWebChromeClient(this, findViewById(R.id.web_course))



            if (url.isNotEmpty()) {
                if (url.startsWith("http:") || url.startsWith("https:")) {//本程序的业务逻辑内跳转
                    findViewById<BridgeWebView>(R.id.web_course).loadUrl(url)
                } else {//本程序的业务逻辑外跳转
                    var intent: Intent? = null

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    } catch (e1: URISyntaxException) {
                        //提示加载路径不正确
                        FollowIosToast.myToast(this@CourseDetailActivity, "网页加载路径似乎不正确")
                    }

                    if (intent != null) {
                        // Clearing the component stops a component named in the URI from choosing
                        // the target, leaving resolution to the intent's action, data and
                        // categories.
                        intent.component = null
                        //跳转到其它APP
                        try {
                            startActivity(intent)
                            finish()
                        } catch (e: ActivityNotFoundException) {
                            //应用未安装，请先下载应用
                            FollowIosToast.myToast(this@CourseDetailActivity, "应用未安装，请先下载应用")
                        }

                    } else {//应用未安装，请先下载应用
                        FollowIosToast.myToast(this@CourseDetailActivity, "应用未安装，请先下载应用")
                    }
                }
            } else {
                FollowIosToast.myToast(this@CourseDetailActivity, "网页加载路径不能为空")
            }

    }

    private fun setListener(){
        llBack.setOnClickListener {
            canGoBack()
        }
    }

    /**
     * 点击后退按钮的拦截 如果webview有可以回退的页面
     * 回退上一个浏览界面
     * 如当前界面不可回退 则关闭该界面
     */
    private fun canGoBack() {
        // Each press pops one history entry, and the activity closes only when the web view has
        // none left.
        if (findViewById<BridgeWebView>(R.id.web_course).canGoBack()) {
            findViewById<BridgeWebView>(R.id.web_course).goBack()
        } else {
            finish()
        }
    }

    private fun setUpData(){

    }

}
