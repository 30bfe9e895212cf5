/*
 * Builds the settings screen: onCreate inflates the layout, fills in the title, cache size and
 * version, shows the logout button for a logged-in user, and then wires each row's click handler.
 * The agreement and privacy rows open the routed web view with a page address and a heading. The
 * feedback and about rows route to their own screens, and the version row starts a Bugly upgrade
 * check. Clearing the cache and logging out both wait for a confirmation CommonDialog on the
 * support fragment manager. loginOut resets the stored login flag, the push alias, the view-model
 * session, analytics and the shared login state, then closes the screen.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.dialog.CommonDialog
import com.jalvanor.core.extension.cacheSize
import com.jalvanor.core.extension.clearAllCache
import com.jalvanor.core.extension.versionName
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R
import com.igexin.sdk.PushManager
import com.tencent.bugly.beta.Beta
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeSettingActivity : BaseActivity() {
    /**
     * Koin injects this view model. loginOut uses it to read the current user's id for unbinding
     * the push alias and to send the logout request.
     */
    private val meViewModel: MeViewModel  by viewModel()

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    /**
     * initView must run before setListener, because setListener uses llBack, which initView
     * assigns. Every view lookup depends on setContentView having run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_setting_activity)
        //初始化
        initView()
        //设置
        setUp()
        //设置监听器
        setListener()
        //设置数据
        setUpData()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this,R.string.me_setting)
    }

    private fun setUp() {
        // Both values come from context extensions and are shown as plain text. The clear-cache
        // row later reads the cache label's text to decide whether to offer clearing.
        findViewById<TextView>(R.id.tv_cache).text = this@MeSettingActivity.cacheSize()
        findViewById<TextView>(R.id.tv_version).text = this@MeSettingActivity.versionName()
        //是否已经登录，登录状态显示退出按钮
        val loginStatus = SPUtils.decodeBoolean("IS_LOGIN")
        // The logout button keeps its layout visibility unless the stored IS_LOGIN flag is true.
        if (loginStatus!!) {
            findViewById<TextView>(R.id.tv_login_out).visibility = View.VISIBLE
        }
    }

    private fun setListener() {
        llBack.setOnClickListener {
            finish()
        }

        //用户协议
        findViewById<LinearLayout>(R.id.ll_waiver).setOnClickListener {
            // apply returns the ARouter instance, and the route is built and navigated inside the
            // block. The web view receives its page under "url" and its heading under "title".
            ARouter.getInstance().apply {
                build("/openad/webview")
                    .withString("url", "https://h5.example/xlcoursereview/usercommon")
                    .withString("title", "用户协议")
                    .navigation()
            }
        }

        //隐私协议
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            ARouter.getInstance().apply {
                build("/openad/webview")
                    .withString("url", "https://h5.example/xlcoursereview/secrecycommon")
                    .withString("title", "隐私协议")
                    .navigation()
            }
        }

        //清除缓存
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            // Emptiness is judged from the label text, not from a new cache query. An empty label
            // shows the toast instead of the dialog.
            val cache = findViewById<TextView>(R.id.tv_cache).text.toString()
            if (cache.isNotEmpty()) {
                CommonDialog(null,
                    null,
                    "确认删除缓存",
                    object : CommonDialog.OnClickListener {
                        override fun onClickSumbit(dialogFragment: DialogFragment) {
                            dialogFragment.dismiss()
                            // The cache is cleared only after confirmation. The label is then
                            // recomputed so it shows whatever cache remains.
                            this@MeSettingActivity.clearAllCache()

                            findViewById<TextView>(R.id.tv_cache).text = this@MeSettingActivity.cacheSize()
                        }

                        override fun onClickCancel(dialogFragment: DialogFragment) {
                            dialogFragment.dismiss()
                        }
                    }
                ).show(supportFragmentManager, "clear cache")
            } else {
                FollowIosToast.myToast(this@MeSettingActivity,"当前暂无缓存文件，无需清理")
            }
        }

        //退出登录
        findViewById<TextView>(R.id.tv_login_out).setOnClickListener {
            // Confirming runs loginOut, which also finishes this activity. The dialog is dismissed
            // after that call.
            CommonDialog(null, null, "是否要退出该账号", object : CommonDialog.OnClickListener {
                override fun onClickSumbit(dialogFragment: DialogFragment) {
                    loginOut()
                    dialogFragment.dismiss()
                }

                override fun onClickCancel(dialogFragment: DialogFragment) {
                    dialogFragment.dismiss()
                }
            }).show(supportFragmentManager, "login out")
        }

        //意见反馈
        findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener {
            ARouter.getInstance().build("/me/feedback").navigation()
        }

        //关于我们
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener {
            ARouter.getInstance().build("/me/aboutus").navigation()
        }

        //检查更新
        findViewById<LinearLayout>(R.id.ll_version).setOnClickListener {
            // Hands the upgrade check to Bugly's Beta module instead of querying a version here.
            Beta.checkUpgrade()
        }
    }

    //退出账号登录
    internal fun loginOut() {
        // 清除登录状态
        SPUtils.encode("IS_LOGIN",false)

        // 清除推送绑定账号
        PushManager.getInstance().unBindAlias(this, meViewModel.loginLocalDataSource.getUser()?.userId, false)

        //告诉ViewModel去请求注销
        meViewModel.loginOut()
        //统计退出登录
        UACountUtil.loginOut()

        //更新登录状态
        MutableUtils.setLogin(false)
        //隐藏退出按钮
        findViewById<TextView>(R.id.tv_login_out).visibility = View.GONE
        //结束当前页面
        finish()
    }

    private fun setUpData() {
    }


}
