/*
 * Shows a paged list of notices for one event type, with a header title taken from the launching
 * intent. onCreate first has ARouter fill eventType and title, then builds the list and the
 * refresh layout, asks the view model for page 1 and observes noticePage. Each result either
 * replaces the list (page 1) or is appended to it. The refresh and load-more listeners change
 * pageIndex before asking again, so that shared index decides how the observer applies the next
 * result.
 */
package com.jalvanor.message.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.message.R
import com.jalvanor.message.adapter.MessageLikeAdapter
import com.lanmevel.uamodule.util.UACountUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.message_notice_activity.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessageNoticeActivity : BaseActivity() {

    /**
     * Filled from the "eventType" intent extra, keeping 0 when that extra is absent, and sent with
     * every page request.
     */
    @JvmField
    var eventType = 0

    /**
     * Filled from the "title" intent extra, so it is null when that extra is missing.
     */
    @JvmField
    var title: String? = ""

    private val messageViewModel by viewModel<MessageViewModel>()
    /**
     * One-based index of the page last requested; the observer reads it to choose between
     * replacing and appending.
     */
    private var pageIndex = 1

    private lateinit var messageLikeAdapter: MessageLikeAdapter
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_notice_activity)
        // Must run before initView, which copies title into the header.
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
        tvTitle.text = title
        rc_message_notice.setBackgroundColor(ResourcesUtils.getColor(this, R.color.core_ffffff))
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_message_notice.layoutManager = linearLayoutManager
        messageLikeAdapter = MessageLikeAdapter(this)
        rc_message_notice.adapter = messageLikeAdapter
    }

    private fun setUp() {
        messageViewModel.getNoticePage(eventType, pageIndex)
    }

    private fun setUpData() {
        messageViewModel.noticePage.observe(this, Observer { noticePage ->
            // A failed request ends the refresh or load-more, and the page is asked for again on the
            // next load-more.
            if (noticePage == null) {
                // For example, a failed page 3 drops the index to 2, so the next load-more asks
                // for page 3 again.
                if (pageIndex > 1) pageIndex--
                smartRefreshLayout.finishRefresh(false)
                smartRefreshLayout.finishLoadMore(false)
                return@Observer
            }
            // The empty view follows the total count, not the size of this page.
            if (noticePage.totalCount == 0) {
                ll_empty.visibility = View.VISIBLE
            } else {
                ll_empty.visibility = View.GONE
            }
            // Page 1 comes from the first load or a pull-to-refresh, so it replaces the whole
            // list.
            if (pageIndex == 1) {
                messageLikeAdapter.replaceList(noticePage.resultObj)
            } else {
                messageLikeAdapter.addListAtEnd(noticePage.resultObj)
            }
            if (noticePage.hasNextPage.not()) {
                smartRefreshLayout.setNoMoreData(true)
            }
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })
    }

    private fun setListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advances first, so the observer sees a value above 1 and appends the result.
                pageIndex++
                messageViewModel.getNoticePage(eventType, pageIndex)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next result replace the list.
                pageIndex = 1
                messageViewModel.getNoticePage(eventType, pageIndex)
            }

        })
        llBack.setOnClickListener { finish() }
    }

    private fun initRefreshLayout() {
        // Load-more stays off while the list is shorter than the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setDisableContentWhenLoading(false)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setFooterTriggerRate(1f)
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true)
        //是否在刷新的时候禁止列表的操作
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        //是否启用嵌套滚动
        smartRefreshLayout.setEnableNestedScroll(true)
        //取消焦点
        smartRefreshLayout.isFocusableInTouchMode = true
    }

    override fun onResume() {
        super.onResume()
        // Mirrors the call in onPause; only the last argument differs.
        UACountUtil.NewCountBtn(
            "HX_400101",
            "HX_4001",
            "2",
            "4",
            "",
            "2"
        )

    }

    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn(
            "HX_400101",
            "HX_4001",
            "2",
            "4",
            "",
            "3"
        )

    }
}
