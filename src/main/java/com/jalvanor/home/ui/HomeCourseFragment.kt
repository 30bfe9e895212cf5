/*
 * Shows a paged, vertically scrolling list of courses for one category, with pull-to-refresh and
 * load-more handled by SmartRefreshLayout. onViewCreated configures the refresh layout, builds the
 * list and asks for page 1, observes the view model's loading, error and course LiveData, and then
 * wires the listeners. pageIndex is the shared state: refresh resets it to 1, load-more raises it,
 * and the course observer reads it to either replace or append items and to stop load-more.
 * Tapping an item records a count event and opens a web view for that course id.
 */
package com.jalvanor.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeCourseAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeCourseFragment : BaseFragment() {
    private val homeCourseViewModel: HomeCourseViewModel by viewModel()
    /**
     * Set from the "categoryid" argument in setArguments, before the view exists, and sent with
     * every course request.
     */
    private var categoryId = ""
    /**
     * One-based number of the page last asked for.
     */
    private var pageIndex = 1
    private lateinit var homeCourseAdapter: HomeCourseAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home_course_wiki_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four steps call requireView, so they need the created view, and setUp must build the
        // adapter before setListener assigns its click handler.
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun setUp() {
        val linearLayoutManager = LinearLayoutManager(context)
        homeCourseAdapter = HomeCourseAdapter(context!!)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_course_wiki).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_course_wiki).adapter = homeCourseAdapter
        // The first page reaches the list through the courseQuery observer registered in
        // setUpData.
        homeCourseViewModel.getCourseQuery(categoryId, pageIndex)
    }

    private fun setUpData() {
        homeCourseViewModel.dataLoading.observe(viewLifecycleOwner, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })

        homeCourseViewModel.error.observe(viewLifecycleOwner, Observer {
            FollowIosToast.myToast(context, it)
        })

        homeCourseViewModel.courseQuery.observe(viewLifecycleOwner, Observer {
            // A failed request ends the refresh or load-more, and the page is asked for again on the
            // next load-more.
            if (it == null) {
                // After a load-more for page 3 fails, pageIndex drops back to 2, so the next
                // load-more asks for page 3 again; it never goes below 1.
                if (pageIndex > 1) pageIndex--
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                return@Observer
            }
            // Page 1 comes from the first load or a refresh, so it replaces the list; later pages
            // are appended.
            if (pageIndex == 1) {
                homeCourseAdapter.replaceList(it.resultObj)
            } else {
                homeCourseAdapter.addListAtEnd(it.resultObj)
            }

            // With totalPage 3, loading page 3 leaves load-more on, and only an empty or
            // out-of-range page turns it off.
            if (it == null || it.resultObj.isEmpty() || it.totalPage < pageIndex) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })
    }

    private fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener {
                pageIndex += 1
                homeCourseViewModel.getCourseQuery(categoryId, pageIndex)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                pageIndex = 1
                homeCourseViewModel.getCourseQuery(categoryId, pageIndex)
            }
        // The adapter passes the tapped course id, which is logged and then opened.
        homeCourseAdapter.onClick = {
            UACountUtil.NewCountBtn("HX_100204","HX_1002","2","",it.toString(),"1")
            openCourse(it)
        }
    }

    private fun openCourse(id: Long) {
        // Opens the web view route through ARouter, with the course id as a query parameter in the
        // page address.
        ARouter.getInstance()
            .build("/openad/webview").withString("url", "https://wiki.example/report/#/wikiDetail?id=$id")
            .navigation()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing argument becomes the text "null", not an empty string, because toString runs
        // on the nullable result.
        categoryId = args?.getString("categoryid").toString()
    }


    /**
     * 初始化RefreshLayout
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenLoading(false)//是否在加载的时候禁止列表的操作
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)//是否启用下拉刷新功能
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableAutoLoadMore(true)//是否启用列表惯性滑动到底部时自动加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setFooterTriggerRate(1f)//底部触发刷新距离
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true)//是否开启嵌套滚动功能
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true

    }
}
