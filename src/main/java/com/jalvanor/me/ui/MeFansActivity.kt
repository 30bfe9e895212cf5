/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose id ARouter injects, and lets
 * the viewer follow or unfollow each fan. onCreate runs a fixed order: inject, bind views,
 * configure the refresh layout, request page one, register observers, then listeners. pageIndex is
 * shared by the refresh and load-more listeners, the fansPage observer and the error observer.
 * Page 1 replaces the list and later pages append. Follow results from ArticleDetailViewModel
 * update the fan row last tapped.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.me.model.FansPage
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.me.R
import com.jalvanor.me.adapter.MeFansAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MeFansActivity : BaseActivity(){
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var fansAdapter: MeFansAdapter
    private lateinit var cancelFollowDialog : CancelFollowDialog
    /**
     * Set by the adapter click handler; the attentation observer and the dialog submit read these
     * two fields, so they rely on a fan having been tapped first.
     */
    private var chosePosition = 0
    private lateinit var choseFans: FansPage

    // 由 MeFansActivity$$ARouter$$Autowired 注入
    @JvmField
    var userId = ""
    /**
     * Koin resolves each view model on first access, which is the setUp request after injection.
     */
    private val meViewModel by lazy {
        getViewModel<MeViewModel>()
    }
    private val articleDetailViewModel by lazy {
        getViewModel<ArticleDetailViewModel>()
    }
    /**
     * One-based page number: reset to 1 on refresh, raised on load-more, and lowered again when a
     * load-more fails.
     */
    private var pageIndex = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_follow_activity)
        // Must run before setUp, because getFansPage sends userId.
        ARouter.getInstance().inject(this)
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.me_fans)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_follow).layoutManager = layoutManager
        fansAdapter = MeFansAdapter(this)
        findViewById<RecyclerView>(R.id.rc_follow).adapter = fansAdapter
        cancelFollowDialog = CancelFollowDialog()
    }

    private fun initRefreshLayout() {
        // Load-more waits until the list fills the screen and then triggers by itself at the end
        // of the list. Content is blocked during a refresh but not during a load-more.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(1F)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true
    }

    private fun setUp() {
        // Asks for the first page; the result arrives through the fansPage observer.
        meViewModel.getFansPage(pageIndex,userId)
    }

    override fun onPause() {
        super.onPause()
        // Same event as in onResume; only the last argument differs.
        UACountUtil.NewCountBtn("HX_400301", "HX_4003", "2", "1", "", "3")
    }

    override fun onResume() {
        super.onResume()
        UACountUtil.NewCountBtn("HX_400301", "HX_4003", "2", "1", "", "2")
    }

    private fun setUpData() {
        meViewModel.fansPage.observe(this, Observer<FansPageData> {
            // The empty view depends on totalCount, not on the size of this page. The text uses 你
            // for the logged-in user's own list and 他 otherwise, including when no user is stored.
            if(it.totalCount==0){
                findViewById<LinearLayout>(R.id.ll_empty).visibility= View.VISIBLE
                if(userId == meViewModel.loginLocalDataSource.getUser()?.userId){
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.me_fans_empty,"你")
                }else{
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.me_fans_empty,"他")
                }
            }else{
                findViewById<LinearLayout>(R.id.ll_empty).visibility= View.GONE
            }

            // Refresh sets pageIndex to 1, so the list is replaced; a load-more that moves it to 2
            // appends instead.
            if (pageIndex==1) {
                fansAdapter.replaceList(it.resultObj)
            }else{
                fansAdapter.addListAtEnd(it.resultObj)
            }
            if(!it.hasNextPage){
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
            }
            // Both finish calls run, because the observer does not record whether a refresh or a
            // load-more started the request.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })
        // A failed request ends the refresh or load-more; a failed load-more asks for the same page
        // again next time.
        meViewModel.error.observe(this, Observer {
            // For example, if loading page 3 fails, pageIndex drops back to 2 and the next
            // load-more asks for 3 again.
            if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isLoading) pageIndex -= 1
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
        })
        // 关注状态变化后刷新所选粉丝。
        articleDetailViewModel.attentation.observe(this, Observer<Int> {
            // Any nonzero value counts as followed. Passing choseFans as the payload lets the
            // adapter rebind just that row.
            choseFans.followed = it!=0
            fansAdapter.notifyItemChanged(chosePosition,choseFans)
        })
    }

    private fun setListener() {
        llBack.setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex=1
                meViewModel.getFansPage(pageIndex,userId)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request; the error observer undoes it if the
                // load fails.
                pageIndex++
                meViewModel.getFansPage(pageIndex,userId)
            }
        })
        fansAdapter.onClick = { position, fans ->
            this.chosePosition = position
            this.choseFans = fans
            if (fans.followed){
                // The isAdded check stops a second tap from adding the same dialog fragment twice.
                if (!cancelFollowDialog.isAdded) {
                    cancelFollowDialog.show(supportFragmentManager, "cancel_follow")
                }
            }else{
                UACountUtil.NewCountBtn("HX_400501", "HX_4005", "2", "", "", "1")
                // A fan not yet followed is followed at once, with no confirmation. The result
                // comes back through attentation.
                articleDetailViewModel.getFollow(fans.fansUserId.toString())
            }
        }
        // Confirming unfollows the fan last tapped, which is held in choseFans.
        cancelFollowDialog.onSubmit = {
            UACountUtil.NewCountBtn("HX_400601", "HX_4006", "2", "", "", "1")
            articleDetailViewModel.getCancelFollow(choseFans.fansUserId.toString())
            cancelFollowDialog.dismiss()
        }
    }
}
