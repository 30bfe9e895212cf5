/*
 * Shows a user's profile page: a collapsing header with avatar, counts, intro and a follow or edit
 * button, above a tab pager that holds one MeCenterFragment for each entry of a list fetched from
 * MeViewModel. onCreate binds views, configures pull-to-refresh, requests the tab list, registers
 * observers and then click listeners. onResume requests the profile for userId, and its observer
 * fills the header and stores infoData. Follow and unfollow requests go through
 * ArticleDetailViewModel, and each result triggers a profile reload that redraws the button. When
 * the activity is finishing, onPause posts the last known follow state on EventBus.
 */
package com.jalvanor.me.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.RefreshFollow
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.interceptor.LoginNavigationCallbackImpl
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.me.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.lanmevel.uamodule.util.UACountUtil

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeCenterActivity : BaseActivity() {

    /**
     * Filled by ARouter injection in onCreate from the "userId" extra and kept as "" when the
     * extra is missing; it is passed to every profile request, to each tab fragment and to the
     * fans and follow pages.
     */
    @JvmField
    var userId = ""
    private val meViewModel by viewModel<MeViewModel>()
    private lateinit var tvTitle: TextView
    private lateinit var cancelFollowDialog: CancelFollowDialog
    private val articleDetailViewModel by viewModel<ArticleDetailViewModel>()
    /**
     * Assigned only by the personalInfo observer. setFollow and the tv_edit_info click read it; a
     * click before the first profile result does nothing.
     */
    private lateinit var infoData: PersonalInfoData
    private lateinit var rlHeader: RelativeLayout
    private lateinit var llBack: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_center_activity)
        // Injection runs before anything reads userId, including the fragment arguments built when
        // the tab list arrives and the profile request in onResume.
        ARouter.getInstance().inject(this)
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        // setListener must follow initView, because it reads llBack and sets onSubmit on the
        // dialog instance created there.
        setListener()

    }

    private fun initView() {
        rlHeader = findViewById(R.id.rl_header)
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        // One dialog instance is reused for every unfollow confirmation, which lets the click
        // handler check isAdded before showing it.
        cancelFollowDialog = CancelFollowDialog()
    }

    private fun setUp() {
        // Each entry of the returned list becomes one tab, and its dictValue becomes that tab's
        // "type" argument.
        meViewModel.getSysList("publishContent")
    }

    private fun setUpData() {
        meViewModel.personalInfo.observe(this, object : Observer<PersonalInfoData> {
            override fun onChanged(t: PersonalInfoData) {
                // Stored before setFollow is called further down, because setFollow reads the
                // follow state from this field.
                infoData = t
                GlideUtils.loadImageViewWithDefault(
                    this@MeCenterActivity,
                    t.portrait,
                    findViewById(R.id.img_avater),
                    R.mipmap.me_avater_default
                )
                // Only an exact match with this literal selects the male icon; any other value,
                // including null, selects the female icon.
                if (t.sex == "男") {
                    findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.me_male)
                } else {
                    findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.me_female)
                }
                tvTitle.text = t.nickName
                findViewById<TextView>(R.id.tv_user_name).text = t.nickName
                findViewById<TextView>(R.id.tv_fans_count).text = t.interactData.fansNum.toString()
                findViewById<TextView>(R.id.tv_attention_count).text =
                    t.interactData.followNum.toString()
                findViewById<TextView>(R.id.tv_praise_count).text =
                    t.interactData.praisedNum.toString()
                // A null or empty summary shows the placeholder text and hides the expand area and
                // the collapse button. Without this, text and toggles from an earlier result would
                // remain.
                if (t.summary.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_intro1).text =
                        ResourcesUtils.getString(this@MeCenterActivity, R.string.me_intro_empty)
                    findViewById<LinearLayout>(R.id.ll_intro_export).visibility =
                        View.GONE
                    if (findViewById<TextView>(R.id.tv_pack_up).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.tv_pack_up).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_intro_export).visibility =
                        View.VISIBLE
                    // setIntro splits the summary between the first-line view and the second view
                    // and decides whether the expand toggle is shown.
                    setIntro(t.summary!!)
                }
                // Your own profile gets only the edit label. For anyone else, the button is styled
                // by follow state, and it is redrawn on every profile reload.
                if (t.isOneself) {
                    findViewById<TextView>(R.id.tv_edit_info).text =
                        getString(R.string.me_edit_info)
                } else {
                    setFollow()
                }
            }

        })
        // This observer also runs again after each pull-to-refresh. Removing the old tabs and
        // their selection listeners first keeps initTabLayout from stacking a second listener onto
        // the rebuilt tabs.
        meViewModel.syslist.observe(this, Observer { t ->
            if (findViewById<TabLayout>(R.id.tab_center).tabCount > 0) {
                findViewById<TabLayout>(R.id.tab_center).removeAllTabs()
                findViewById<TabLayout>(R.id.tab_center).clearOnTabSelectedListeners()
                findViewById<ViewPager2>(R.id.vp_center).adapter!!.notifyItemMoved(0, findViewById<ViewPager2>(R.id.vp_center).adapter!!.itemCount - 1)
            }
            val tabList = arrayListOf<String>()
            val fragmentlist = arrayListOf<Fragment>()
            // Each entry produces one tab label and one fragment with the same index. Example:
            // three entries give tabList of size 3 and three fragments, with positions 0 to 2
            // matching. The fragment key is "userid" in lowercase.
            t.forEach {
                tabList.add(it.dictName)
                val bundle = Bundle()
                bundle.putString("type", it.dictValue)
                bundle.putString("userid", userId)
                fragmentlist.add(MeCenterFragment().apply { arguments = bundle })
            }
            // A new adapter replaces the old one on every delivery. createFragment returns the
            // prebuilt instance at that position rather than creating a new one.
            findViewById<ViewPager2>(R.id.vp_center).adapter =
                object : FragmentStateAdapter(this) {
                    override fun getItemCount(): Int {
                        return fragmentlist.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return fragmentlist[position]
                    }
                }
            // attach creates one tab per adapter item and labels it from tabList by position.
            TabLayoutMediator(
                findViewById(R.id.tab_center),
                findViewById(R.id.vp_center),
                object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                        tab.text = tabList[position]
                    }
                }).attach()
            // This must run after attach, because it reads tabs through getTabAt, which returns
            // null before they exist.
            initTabLayout(tabList, findViewById(R.id.tab_center))
            // The pull-to-refresh spinner is ended here when the tab list arrives, or by a failed
            // request.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        })
        // A failed request ends the pull-to-refresh too.
        meViewModel.error.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
        })
        // Any follow or unfollow result reloads the profile, so the fan count and the button
        // reflect the server's state.
        articleDetailViewModel.attentation.observe(this, Observer {
            meViewModel.getPersonalInfo(userId)
        })
    }

    /**
     * Every tab gets the custom layout. Only position 0 is styled as selected up front, with the
     * indicator shown, bold text and the dark color; the listener below restyles tabs on later
     * changes.
     */
    private fun initTabLayout(tabList: ArrayList<String>, tabLayout: TabLayout) {
        for (position in tabList.indices) {
            val tab = tabLayout.getTabAt(position)
            if (tab != null) {
                tab.setCustomView(R.layout.me_center_tab_item)
            }
            val tv_tab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
            val view_tab = tab?.customView?.findViewById<View>(R.id.view_tab)
            tv_tab?.text = tabList[position]
            if (position == 0) {
                view_tab?.visibility = View.VISIBLE
                tv_tab?.setTextColor(
                    ResourcesUtils.getColor(
                        this@MeCenterActivity,
                        R.color.article_262628
                    )
                )
                tv_tab?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab that has no custom view gets one inflated here, so the lookups below
                // always have a layout to search.
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.me_center_tab_item)
                }
                val tv_tab = tab.customView?.findViewById<TextView>(R.id.tv_tab)
                val view_tab = tab.customView?.findViewById<View>(R.id.view_tab)
                view_tab?.visibility = View.VISIBLE
                tv_tab?.setTextColor(
                    ResourcesUtils.getColor(
                        this@MeCenterActivity,
                        R.color.article_262628
                    )
                )
                tv_tab?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.me_center_tab_item)
                }
                val tv_tab = tab.customView?.findViewById<TextView>(R.id.tv_tab)
                val view_tab = tab.customView?.findViewById<View>(R.id.view_tab)
                view_tab?.visibility = View.GONE
                tv_tab?.setTextColor(
                    ResourcesUtils.getColor(
                        this@MeCenterActivity,
                        R.color.detail_666666
                    )
                )

                tv_tab?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            // Tapping the tab that is already selected changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * The full text goes into tv_intro1 first so that its layout can show where line one ends.
     * Example: a 50-character summary whose first line ends at index 18 leaves characters 18 to 49
     * for tv_intro2. Each call adds a new pre-draw listener.
     */
    private fun setIntro(content: String) {
        findViewById<TextView>(R.id.tv_intro1).text = content
        findViewById<TextView>(R.id.tv_intro1).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself so the split is computed only once per setIntro
                // call.
                findViewById<TextView>(R.id.tv_intro1).viewTreeObserver.removeOnPreDrawListener(this)
                val layout = findViewById<TextView>(R.id.tv_intro1).layout
                layout.getLineStart(0)//首行开始
                val lineEnd = layout.getLineEnd(0)//首行结束
                // If the first line ends before the end of the text, the summary wraps onto a
                // second line.
                if (lineEnd < content.length) {
                    //大于一行时
                    val text = content.substring(lineEnd, content.length)
                    findViewById<TextView>(R.id.tv_intro2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_intro2).text = text
                    // Posting waits until tv_intro2 has been laid out with its new text; its line
                    // count and ellipsis count are not ready before that.
                    findViewById<TextView>(R.id.tv_intro2)?.post(object : Runnable {
                        override fun run() {
                            if (findViewById<TextView>(R.id.tv_intro2).layout.getEllipsisCount(
                                    findViewById<TextView>(
                                        R.id.tv_intro2
                                    ).lineCount - 1
                                ) > 0
                            ) {
                                //如果最后一行有...说明行数大于1行．就显示出我们的按钮
                                findViewById<TextView>(R.id.tv_export)?.visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tv_export)?.visibility = View.GONE
                            }
                        }
                    })
                } else {
                    // A summary that fits on one line needs neither the second view nor either
                    // toggle.
                    findViewById<TextView>(R.id.tv_intro2).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_export).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pack_up).visibility = View.GONE
                }
                // Returning false cancels this draw pass, so the next frame is drawn with the
                // visibility changes made above.
                return false
            }
        })
    }

    /**
     * This runs only for someone else's profile and reads infoData, so it must come after the
     * observer assigns that field. Followed and not-followed each set their own text, background
     * and text color, so a later reload fully restyles the button.
     */
    private fun setFollow() {
        if (infoData.interactData.isFollowed) {
            findViewById<TextView>(R.id.tv_edit_info).background =
                ResourcesUtils.getDrawable(this, R.drawable.me_cor200_f4f4f4)
            findViewById<TextView>(R.id.tv_edit_info).setTextColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.detail_999999
                )
            )
            findViewById<TextView>(R.id.tv_edit_info).text =
                getString(R.string.me_has_attention)
        } else {
            findViewById<TextView>(R.id.tv_edit_info).text =
                getString(R.string.me_attention)
            findViewById<TextView>(R.id.tv_edit_info).background =
                ResourcesUtils.getDrawable(this, R.drawable.me_cor200_ee4055)
            findViewById<TextView>(R.id.tv_edit_info).setTextColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.core_ffffff
                )
            )
        }
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_edit_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!::infoData.isInitialized) return
                if (infoData.isOneself) {
                    // Passes fixed codes to UACountUtil.NewCountBtn. The edit page gets the
                    // logged-in user's id from loginLocalDataSource, not the userId field; a null
                    // user turns into the string "null".
                    UACountUtil.NewCountBtn(
                        "HX_300906",
                        "HX_300901",
                        "2",
                        "",
                        "",
                        "1"
                    )
                    ARouter.getInstance().build("/me/editinfo")
                        .withString("userId", meViewModel.loginLocalDataSource.getUser()?.userId.toString()).navigation(this@MeCenterActivity,
                            LoginNavigationCallbackImpl(this@MeCenterActivity)
                        )
                } else {
                    // A logged-in user who already follows gets a confirmation dialog, and one who
                    // does not follow sends the follow request at once. Anyone not logged in is
                    // sent to login instead.
                    val is_login = SPUtils.decodeBoolean("IS_LOGIN")
                  if (is_login!!){
                      //判断是否已经关注
                      if (infoData.interactData.isFollowed) {
                          // The isAdded check stops a quick second tap from showing the same
                          // dialog instance twice.
                          if (!cancelFollowDialog.isAdded) {
                              cancelFollowDialog.show(supportFragmentManager, "cancel_follow")
                          }
                      } else {
                          articleDetailViewModel.getFollow(infoData.userId.toString())
                      }
                  }else{
                      LoginUtil.initLogin(this@MeCenterActivity)
                  }
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_fans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                UACountUtil.NewCountBtn(
                    "HX_30090102",
                    "HX_300901",
                    "2",
                    "",
                    "",
                    "1"
                )
                // The fans and follow pages get the displayed profile's userId, not the logged-in
                // user's id.
                ARouter.getInstance().build("/me/fans")
                    .withString("userId", userId).navigation()
            }
        })
        findViewById<LinearLayout>(R.id.ll_follow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    UACountUtil.NewCountBtn(
                        "HX_30090103",
                        "HX_300901",
                        "2",
                        "",
                        "",
                        "1"
                    )
                    ARouter.getInstance().build("/me/follow/")
                        .withString("userId", userId).navigation()
                }
            })
        // The dialog opens only from the click handler after its infoData check, so infoData is
        // assigned by the time this runs. The result comes back through the attentation observer,
        // which reloads the profile.
        cancelFollowDialog.onSubmit = {
            articleDetailViewModel.getCancelFollow(infoData.userId.toString())
            cancelFollowDialog.dismiss()
        }

        // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when it is
        // fully collapsed. Example: with a range of 300, an offset of -300 gives 300 ≥ 300, so the
        // compact header replaces the floating back icon. Both back controls finish the activity.
        findViewById<AppBarLayout>(R.id.appbar_me_center).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                val abs = Math.abs(verticalOffset)
                if (abs >= layout!!.totalScrollRange) {
                    rlHeader.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_back).visibility = View.GONE
                } else {
                    rlHeader.visibility = View.GONE
                    findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
                }
            }
        })

        findViewById<ImageView>(R.id.img_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Expanding raises tv_intro2's height limit to the screen height, which lets the rest of
        // the summary show.
        findViewById<TextView>(R.id.tv_export).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_export).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pack_up).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_intro2).maxHeight = resources.displayMetrics.heightPixels
            }
        })
        // Collapsing brings back one line with an end ellipsis; setLines(1) overrides the height
        // limit set on expand.
        findViewById<TextView>(R.id.tv_pack_up).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_pack_up).visibility = View.GONE
                findViewById<TextView>(R.id.tv_export).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_intro2)?.setLines(1)
                findViewById<TextView>(R.id.tv_intro2)?.ellipsize = TextUtils.TruncateAt.END
            }
        })
        //刷新
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            // Both requests repeat; the tab list response, or a failure, ends the refresh.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Both requests repeat on refresh; the tab list observer rebuilds the pager.
                meViewModel.getPersonalInfo(userId)
                meViewModel.getSysList("publishContent")
            }
        })
    }

    /**
     * The profile is requested on every resume, so returning from the edit page or another screen
     * shows current data.
     */
    override fun onResume() {
        super.onResume()
        // onResume and onPause pass the same codes and differ only in the last argument.
        UACountUtil.NewCountBtn("HX_40010101", "HX_400101", "3", "", "", "2")
        meViewModel.getPersonalInfo(userId)
    }

    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_40010101", "HX_400101", "3", "", "", "3")
        // The post happens only when the activity is really leaving, not on every pause, and only
        // after at least one profile result has arrived. Subscribers get the displayed userId with
        // its last known follow state.
        if (isFinishing && ::infoData.isInitialized) {
            EventBus.getDefault().post(
                RefreshFollow(
                    userId,
                    infoData.interactData.isFollowed
                )
            )
        }
    }

    /**
     * Only pull-down refresh is used on this screen; its listener is set in setListener.
     */
    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false) //内容不满一页时是否可以上拉加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(false) //是否在加载的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(false) //是否启用列表滑动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(1f) //底部触发加载距离与Footer高度的比率
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(true) //是否在加载更多完成后滚动内容
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true) //是否在刷新的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true) //是否启用嵌套滚动
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true

    }
}
