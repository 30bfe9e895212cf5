/*
 * Shows a paged list of bulletins for one eventType. The title and eventType arrive as intent
 * extras through ARouter injection, and pages are requested through
 * MessageViewModel.getBulletinPage. The bulletinPage observer puts each response into
 * InformationAdapter. The mutable pageIndex links the two sides: the refresh and load-more
 * listeners set it before each request, and the observer reads it afterwards to choose between
 * replacing and appending, or steps it back on failure.
 */
package com.jalvanor.message.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.message.R
import com.jalvanor.message.adapter.InformationAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmevel.uamodule.util.UACountUtil

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *  消息公告栏
 */
class MessageBulletinActivity : BaseActivity() {

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    /**
     * ARouter's injector sets this from the "eventType" extra. It keeps 0 if the extra is absent,
     * and every page request sends it unchanged.
     */
    @JvmField
    var eventType: Int = 0

    /**
     * The injector overwrites this with the "title" extra, so it becomes null when that extra is
     * missing.
     */
    @JvmField
    var title: String? = ""


    private val messageViewModel: MessageViewModel by lazy {
        getViewModel<MessageViewModel>()
    }

    private lateinit var informationAdapter: InformationAdapter

    /**
     * 1-based number of the last page requested. Refresh resets it to 1, and load-more increments
     * it.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_notice_activity)
        //公告栏进入
        UACountUtil.NewCountBtn(
            "HX_400401",
            "HX_4004",
            "2", "", "", "2"
        )
        // Must run before initView and setUp, because initView shows title and setUp sends
        // eventType. Until injection runs, both hold their defaults.
        ARouter.getInstance().inject(this@MessageBulletinActivity)
        // initView creates informationAdapter, which the observer registered in setUpData writes
        // into, so it must come first.
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = title
        //消息公告栏
        val manager = LinearLayoutManager(this@MessageBulletinActivity)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rc_message_notice).layoutManager = manager
        informationAdapter = InformationAdapter(this@MessageBulletinActivity)
        findViewById<RecyclerView>(R.id.rc_message_notice).adapter = informationAdapter
    }

    private fun setUp() {
        messageViewModel.getBulletinPage(eventType, pageIndex)
    }

    private fun setUpData() {
        messageViewModel.bulletinPage.observe(this,
            Observer<BulletinPageData?> {
                // A failed request ends the refresh or load-more, and the page is asked for again on
                // the next load-more.
                if (it == null) {
                    // Example: load-more raises pageIndex from 2 to 3, the request fails,
                    // pageIndex drops back to 2, and the next load-more asks for 3 again. It never
                    // goes below 1.
                    if (pageIndex > 1) pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                    return@Observer
                }
                // The empty view depends only on totalCount: it is shown for a result with no rows
                // and hidden by the next result that has rows.
                if (it.totalCount == 0) {
                    findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                }
                // A value of 1 comes from the first load or a refresh, so the list is replaced.
                // Values of 2 and above come from load-more, so the new rows are appended.
                if (pageIndex == 1) {
                    informationAdapter.replaceList(it.resultObj)
                } else {
                    informationAdapter.addListAtEnd(it.resultObj)
                }
                // Marks the last page in the refresh layout, which stops further load-more
                // requests.
                if (!it.hasNextPage) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(
                        true
                    )
                }
                // Both finish calls run on every success, because the response does not say
                // whether a refresh or a load-more started it.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()

            })
    }

    private fun setListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                // Increments before the request so that the observer sees a value above 1 and
                // appends. A failed response undoes the increment.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    //加载更多
                    pageIndex ++
                    messageViewModel.getBulletinPage(eventType, pageIndex)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //刷新
                    pageIndex = 1
                    messageViewModel.getBulletinPage(eventType, pageIndex)
                }
            }
        )

        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     *  配置UI属性
     */
    private fun initRefreshLayout() {
        //内容不满一页时是否可以上拉加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(
            false
        )
        //是否在加载的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(
            false
        )
        //是否在全部加载结束之后Footer跟随内容
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableFooterFollowWhenNoMoreData(
            true
        )

        //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(
            true
        )
        //是否在列表滚动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(
            true
        )
        //设置触发加载更多时Footer高度的比率
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(
            1.0f
        )
        //是否在加载完成时滚动列表显示新的内容
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(
            true
        )
        //是否在刷新的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(
           true
        )
        //是否启用嵌套滚动
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(
            true
        )
        //允许在触摸模式下获取焦点
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true
    }
}
