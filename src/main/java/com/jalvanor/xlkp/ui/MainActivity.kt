/*
 * Hosts a five-tab bottom-navigation screen. onCreate builds the fragments through a
 * FragmentControl. setUp reads stored flags and asks the view model for user, login and notice
 * data; setUpData wires the observers and replays a stored push payload; setListener attaches the
 * tab clicks. Every tab change goes through setCurrentTab, whether it comes from a click, the
 * go-home LiveData or startup. chosePosition and showTop are shared between the home click handler
 * and homeFragment's showTop callback, so tapping an active home tab can scroll instead of
 * reselecting. Back presses use a two-tap exit guarded by isExit and a one-second handler reset.
 */
package com.jalvanor.xlkp.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSONObject
import com.jalvanor.api.app.model.GetuiMessageBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.NotificationsUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.course.ui.CourseFragment
import com.jalvanor.home.ui.HomeFragment
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.me.ui.MeFragment
import com.jalvanor.message.ui.MessageFragment
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.parents.ui.ParentsFragment
import com.jalvanor.xlkp.R
import com.jalvanor.xlkp.dialog.OpsManagerDialog
import com.jalvanor.xlkp.dialog.PrivateNoticeDialog
import com.jalvanor.xlkp.getui.GetuiConstant
import com.tencent.bugly.beta.Beta
import com.lanmevel.uamodule.util.UACountUtil
import kotlin.system.exitProcess
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity() {
    private val mainActivityViewModel by viewModel<MainActivityViewModel>()
    /**
     * True only in the window after a first back press; exit() reads it and the delayed handler
     * message clears it.
     */
    private var isExit = false
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, and any
     * message it receives resets isExit.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isExit = false
        }
    }

    private var mControl: FragmentControl? = null

    private lateinit var homeFragment: HomeFragment

    /**
     * Holds the tab index 0 to 4 that selectIndex and the when in setCurrentTab map to fragments
     * and highlights; any other value matches no branch, leaving every tab greyed.
     */
    private var chosePosition: Int = 0

    /**
     * Mirrors the last value reported through homeFragment.showTop; while true the home icon is
     * the go-top image.
     */
    private var showTop: Boolean = false

    companion object{
        /**
         * Assigned in onCreate so other code can reach the running activity; it keeps pointing at
         * the most recently created instance.
         */
        var instance:MainActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        instance = this
        // initView must run before setListener: setListener sets homeFragment.showTop, and
        // homeFragment is lateinit, so touching it first would throw.
        initView()
        setUp()
        setUpData()
        setListener()

        Beta.autoCheckUpgrade = true

    }
    /**
     * Stays false until setUp has run, so onResume skips a second getGoodImport on the first
     * resume after setUp already requested it.
     */
    private var create: Boolean = false
    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener {
            // On tab 0 with showTop true, a home tap scrolls the feed up; from any other tab, or
            // with showTop false, it switches to the home tab.
            if (chosePosition == 0 && showTop){
                homeFragment.scrollTop()
            }else{
                setCurrentTab(0)
            }
        }
        findViewById<LinearLayout>(R.id.ll_xk).setOnClickListener {
            setCurrentTab(1)
        }
        findViewById<LinearLayout>(R.id.ll_parents).setOnClickListener {
            setCurrentTab(2)
        }
        findViewById<LinearLayout>(R.id.ll_message).setOnClickListener {
            setCurrentTab(3)
        }
        findViewById<LinearLayout>(R.id.ll_me).setOnClickListener {
            setCurrentTab(4)
        }

        // Called by HomeFragment with a boolean; it acts only when the value changes, swapping the
        // home icon between the go-top and selected images.
        homeFragment.showTop = {
            if (showTop != it){
                showTop = it
                if (it){
                    findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.ic_home_go_top)
                }else{
                    findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.ic_home_sel)
                }
            }
        }
        val showOpsManager = SPUtils.decodeBoolean("SHOWOPSMANAGER")!!
        // The permission dialog appears only when the SHOWOPSMANAGER flag is false and
        // notifications are disabled; its callback then requests notification access. The !!
        // throws if decodeBoolean returns null.
        if (!showOpsManager && !NotificationsUtils.isNotificationEnabled(this)){
            val dialog = OpsManagerDialog()
            dialog.setOpenOps {
                NotificationsUtils.requestNotify(this)
            }
            dialog.show(supportFragmentManager,"ops")
        }
    }

    private fun initView() {
        homeFragment = HomeFragment()
        // initFragment dereferences the mControl field, so it works only because initControl is
        // called after the assignment completes.
        mControl = object : FragmentControl(R.id.frame_content) {
            override fun initFragment() {
                // These tags must match the strings in selectIndex; the ParentsFragment is
                // registered under "teacher".
                mControl!!.addFragment(homeFragment, "home")
                mControl!!.addFragment(CourseFragment(), "course")
                mControl!!.addFragment(ParentsFragment(), "teacher")
                mControl!!.addFragment(MessageFragment(), "message")
                mControl!!.addFragment(MeFragment(), "me")
            }
            override fun selectedChange(s: String?) {}
        }
        mControl!!.initControl()
        // Runs before homeFragment has reported anything, so showTop is false and the home icon
        // starts as the selected image.
        setCurrentTab(0)

    }

    private fun setUpData() {
        // The emitted value is a tab index, routed through setCurrentTab just like a click.
        MutableUtils.getGoHome().observe(this){
            setCurrentTab(it)
        }
        this.mainActivityViewModel.checkLogin.observe(this, Observer { loginData ->
            if (!loginData.hasLogin) {
                LoginUtil.initLogin(this)
            }
        })

        // A stored push payload is parsed into GetuiMessageBean, destructured in component order
        // as hasLogin, linkUrl and openMode, then copied into ResourceData and opened. The key is
        // removed afterwards, so each payload is replayed once.
        if (!SPUtils.decodeString(GetuiConstant.getuiMessage).isNullOrEmpty()){
            val (hasLogin, linkUrl, openMode) = JSONObject.parseObject(SPUtils.decodeString(GetuiConstant.getuiMessage).toString(), GetuiMessageBean::class.java)
            val data = ResourceData()
            data.hasLogin = hasLogin
            data.linkUrl = linkUrl
            data.openMode = openMode
            OpAdUtil.openAd(data,null,this)
            SPUtils.removeKey(GetuiConstant.getuiMessage)
        }
        // hasNewNotice drives the visibility of the main_goods marker.
        this.mainActivityViewModel.goodImport.observe(this){
            val goods = findViewById<View>(R.id.main_goods)
            if (it.hasNewNotice){
                goods.visibility = View.VISIBLE
            }else{
                goods.visibility = View.GONE
            }
        }
    }

    private fun setCurrentTab(position: Int) {
        chosePosition = position
        // The order matters: the fragment is swapped first, clearSelect greys every tab, and only
        // then is the chosen tab highlighted; reversing the last two would wipe the highlight.
        selectIndex(position)
        clearSelect()
        when (this.chosePosition) {
            0 -> {
                if (showTop){
                    findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.ic_home_go_top)
                }else{
                    findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.ic_home_sel)
                }
                findViewById<TextView>(R.id.tv_home).setTextColor(ResourcesUtils.getColor(this, R.color.home_ee4055))
            }
            1 -> {
                // Tabs 1 and 3 send a count event every time they are selected, repeat taps
                // included.
                UACountUtil.NewCountBtn(
                    "HX_50",
                    "HX_50",
                    "0",
                    "",
                    "",
                    "1"
                )
                findViewById<ImageView>(R.id.iv_xk).setImageResource(R.mipmap.ic_xk_sel)
                findViewById<TextView>(R.id.tv_xk).setTextColor(ResourcesUtils.getColor(this, R.color.home_ee4055))
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_teacher).setImageResource(R.mipmap.ic_parents_sel)
                findViewById<TextView>(R.id.tv_teacher).setTextColor(ResourcesUtils.getColor(this, R.color.home_ee4055))
            }
            3 -> {
                UACountUtil.NewCountBtn(
                    "HX_40",
                    "HX_40",
                    "0",
                    "2",
                    "",
                    "2"
                )
                findViewById<ImageView>(R.id.iv_message).setImageResource(R.mipmap.ic_message_sel)
                findViewById<TextView>(R.id.tv_message).setTextColor(ResourcesUtils.getColor(this, R.color.home_ee4055))
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_me).setImageResource(R.mipmap.ic_me_sel)
                findViewById<TextView>(R.id.tv_me).setTextColor(ResourcesUtils.getColor(this, R.color.home_ee4055))
            }

        }
    }

    /**
     * Resets all five tabs to their normal icons and the core_333333 text colour.
     */
    private fun clearSelect() {
        findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.ic_home_nor)
        findViewById<ImageView>(R.id.iv_teacher).setImageResource(R.mipmap.ic_parents_nor)
        findViewById<ImageView>(R.id.iv_me).setImageResource(R.mipmap.ic_me_nor)
        findViewById<ImageView>(R.id.iv_message).setImageResource(R.mipmap.ic_message_nor)
        findViewById<ImageView>(R.id.iv_xk).setImageResource(R.mipmap.ic_xk_nor)
        findViewById<TextView>(R.id.tv_home).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
        findViewById<TextView>(R.id.tv_xk).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
        findViewById<TextView>(R.id.tv_teacher).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
        findViewById<TextView>(R.id.tv_me).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
        findViewById<TextView>(R.id.tv_message).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
    }


    /**
     * Maps an index to its registered tag; nothing happens if mControl is null or the index is out
     * of range.
     */
    private fun selectIndex(position: Int) {
        when (position) {
            0 -> mControl?.selectOrAddFrame(this.supportFragmentManager, "home")
            1 -> mControl?.selectOrAddFrame(this.supportFragmentManager, "course")
            2 -> mControl?.selectOrAddFrame(this.supportFragmentManager, "teacher")
            3 -> mControl?.selectOrAddFrame(this.supportFragmentManager, "message")
            4 -> mControl?.selectOrAddFrame(this.supportFragmentManager, "me")
        }
    }


    private fun setUp() {
        // The login state is pushed into MutableUtils only when a stored value exists.
        val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
        if (isLogin != null) {
            MutableUtils.setLogin(isLogin)
        }
        this.mainActivityViewModel.getUserInfo()
        // Until READ_PRIVATE is true the privacy dialog shows on each launch. Agreeing stores the
        // flag so the dialog stops appearing, and cancelling closes the app; the !! throws on a
        // null read.
        val readprivate=SPUtils.decodeBoolean("READ_PRIVATE")!!
        if (!readprivate){
            val privateNoticeDialog =
                PrivateNoticeDialog(null, null, object : PrivateNoticeDialog.OnClickListener {
                    //同意
                    override fun onClickSumbit(dialog: DialogFragment) {
                        SPUtils.encode("READ_PRIVATE",true)
                        if (dialog.showsDialog) {
                            dialog.dismiss()
                        }
                    }

                    //取消
                    override fun onClickCancel(dialog: DialogFragment) {
                        if (dialog.showsDialog) {
                            dialog.dismiss()
                        }
                        // The activity is finished before the process is killed.
                        finish()
                        exitProcess(0)
                    }
                })
            privateNoticeDialog.show(supportFragmentManager,"private dialog")
        }

        this.mainActivityViewModel.checkLogin()

        this.mainActivityViewModel.getGoodImport()

        create = true

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key never reaches super, so default back handling does not run; exit() decides
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Example: a first press at 0 ms sets isExit and shows the toast. A second press before 1000
     * ms exits the process. After 1000 ms the handler clears the flag, and the next press starts
     * over.
     */
    private fun exit() {
        if (isExit) {
            finish()
            exitProcess(0)
        } else {
            isExit = true
            FollowIosToast.myToast(this, "再按一次退出程序")
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the notice marker on every return to this screen after creation.
        if (create)
            mainActivityViewModel.getGoodImport()
    }
}
