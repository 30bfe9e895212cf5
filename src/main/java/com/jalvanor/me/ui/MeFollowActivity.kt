/*
 * Shows a paged list of follow entries for userId, with pull-to-refresh, load-more and a
 * follow/unfollow toggle on each row. onCreate injects userId, builds the views, configures the
 * refresh layout, requests page 1 and then attaches observers and listeners. Refresh and load-more
 * change pageIndex and call MeViewModel.getFollowPage. The followPage observer replaces or appends
 * rows depending on pageIndex and then ends the refresh or load-more. Row taps go to
 * ArticleDetailViewModel, with an unfollow confirmed first through CancelFollowDialog, and its
 * attentation result updates the tapped row through chosePosition and choseFollow.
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
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.api.me.model.FollowPage
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.me.R
import com.jalvanor.me.adapter.MeFollowAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeFollowActivity : BaseActivity() {

    // Filled from the intent extra "userId" by MeFollowActivity$$ARouter$$Autowired
    @JvmField
    var userId: String = ""

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var followAdapter: MeFollowAdapter

    private val meViewModel: MeViewModel by viewModel()
    private lateinit var cancelFollowDialog: CancelFollowDialog
    private val articleDetailViewModel: ArticleDetailViewModel by viewModel()

    /**
     * Position and item of the most recently tapped row, set by followAdapter.onClick. The
     * attentation observer and the dialog's onSubmit both act on them, so only the latest tap is
     * tracked.
     */
    private var chosePosition = 0
    private lateinit var choseFollow: FollowPage

    /**
     * Page to request next. A value of 1 makes the followPage observer replace the list, and any
     * higher value makes it append. Refresh resets it to 1, load-more adds 1, and a failed
     * load-more takes the 1 back.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_follow_activity)
        // Must run before setUp, which sends userId in the first request.
        ARouter.getInstance().inject(this)
        // initView assigns the lateinit views, adapter and dialog that setListener and the
        // observers use, so it has to come before them.
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }


    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.me_attention)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rc_follow).layoutManager = linearLayoutManager
        followAdapter = MeFollowAdapter(this)
        findViewById<RecyclerView>(R.id.rc_follow).adapter = followAdapter
        cancelFollowDialog = CancelFollowDialog()
    }

    private fun setUp() {
        // pageIndex is still 1 here, so this first result replaces the adapter's list.
        meViewModel.getFollowPage(pageIndex, userId)
    }

    private fun setUpData() {
        meViewModel.followPage.observe(this, Observer {
            // A totalCount of 0 shows the empty view. The message template gets one word when
            // userId matches the logged-in user and another otherwise; a null user counts as a
            // mismatch, because null never equals the non-null userId.
            if (it.totalCount == 0) {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                if (userId == meViewModel.loginLocalDataSource.getUser()?.userId) {
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.me_follow_empty, "你")
                } else {
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.me_follow_empty, "他")
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            }
            // pageIndex is read when the result arrives, so after a refresh resets it to 1 the
            // next result replaces the rows instead of appending them.
            if (pageIndex == 1) {
                followAdapter.replaceList(it.resultObj)
            } else {
                followAdapter.addListAtEnd(it.resultObj)
            }
            // Stops further load-more once the result reports no next page.
            if (!it.hasNextPage) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
            }
            // Both finish calls run on every result, because the same observer serves refresh and
            // load-more and only one of them is in progress.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })
        // A failed request ends the refresh or load-more; a failed load-more asks for the same page
        // again next time.
        meViewModel.error.observe(this, Observer {
            // For example, a load-more from page 2 set pageIndex to 3; on failure it drops back to
            // 2, so the next load-more increments it to 3 again.
            if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isLoading) pageIndex -= 1
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
        })
        articleDetailViewModel.attentation.observe(this, Observer {
            // A null or non-zero result marks the row followed and zero marks it unfollowed, so 0
            // gives false and 1 gives true. choseFollow is passed as the change payload for the
            // row at chosePosition.
            choseFollow.followed = it == null || it != 0
            followAdapter.notifyItemChanged(chosePosition, choseFollow)
        })
    }


    private fun setListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                meViewModel.getFollowPage(pageIndex, userId)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                meViewModel.getFollowPage(pageIndex, userId)
            }
        })
        llBack.setOnClickListener {
            finish()
        }
        // Tapping a followed row asks for confirmation first, while tapping an unfollowed row
        // follows at once. In both cases the result comes back through the attentation observer.
        followAdapter.onClick = { position, follow ->
            chosePosition = position
            choseFollow = follow
            if (follow.followed) {
                // The isAdded check keeps fast repeated taps from showing the same DialogFragment
                // instance twice, which FragmentManager rejects.
                if (!cancelFollowDialog.isAdded) {
                    cancelFollowDialog.show(supportFragmentManager, "cancel_follow")
                }
            } else {
                UACountUtil.NewCountBtn("HX_400501", "HX_300902", "2", "", "", "1")
                articleDetailViewModel.getFollow(follow.followUserId.toString())
            }
        }
        // Runs when the dialog is confirmed: it unfollows the row stored by the last tap and then
        // closes the dialog.
        cancelFollowDialog.onSubmit = {
            UACountUtil.NewCountBtn("HX_400601", "HX_300902", "2", "", "", "1")
            articleDetailViewModel.getCancelFollow(choseFollow.followUserId.toString())
            cancelFollowDialog.dismiss()
        }
    }

    /**
     * Configures the single SmartRefreshLayout that setListener and the observers drive. It is
     * called before setUp, so these settings are in place when the first page arrives.
     */
    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(false) //是否在加载的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true) //是否启用列表惯性滑动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(1f) //底部触发刷新距离 1表示将往上拉一个Footer的距离
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(true)//是否在全部加载结束之后Footer跟随内容
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)// 是否在刷新的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true
    }

    override fun onResume() {
        super.onResume()
        // The same event is reported on resume and on pause, told apart by the last argument: "2"
        // here and "3" in onPause.
        UACountUtil.NewCountBtn("HX_30090201", "HX_300902", "2", "", "", "2")
    }

    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_30090201", "HX_300902", "2", "", "", "3")
    }
}
