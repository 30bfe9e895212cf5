/*
 * Shows the parents home screen as one RecyclerView whose DelegateAdapter stacks four section
 * adapters, each made by the view model. Requests start in setUp, on pull to refresh, on load-more
 * and on resume. Their results come back through LiveData observers registered in setUpData, which
 * fill or replace each section. The pageIndex field is shared by the gesture listeners and the
 * topic observer: the observer uses it to choose between replacing and appending, and steps it
 * back when a page fails. The observers only fire once the view lifecycle starts, after
 * initAdapter has set the lateinit adapters they use, while setListener must follow initAdapter
 * directly.
 */
package com.jalvanor.parents.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.parents.R
import com.jalvanor.parents.adapter.ParentsBannerVAdapter
import com.jalvanor.parents.adapter.ParentsHotTopicVAdapter
import com.jalvanor.parents.adapter.ParentsPkVAdapter
import com.jalvanor.parents.adapter.TopicVAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class ParentsFragment : BaseFragment() {

    /**
     * Resolved lazily through Koin on first use and tied to the fragment, not to its view.
     */
    private val parentsFragmentViewModel by viewModel<ParentsFragmentViewModel>()
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Topic page counter, starting at 1: set to 1 on first load and on refresh, raised by
     * load-more, and lowered again when that page's result is null.
     */
    private var pageIndex = 1
    private lateinit var parentsBannerVAdapter: ParentsBannerVAdapter
    private lateinit var parentsPkVAdapter: ParentsPkVAdapter
    private lateinit var parentsTopicVAdapter: TopicVAdapter
    private lateinit var parentsHotTopicVAdapter: ParentsHotTopicVAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.parents_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        setUp()
        setUpData()
        initVlayout()
        initAdapter()
        setListener()
    }


    private fun setUp() {
        //首页头部轮播图
        parentsFragmentViewModel.getBanner("xlkp_topic_top_banner")
        //PK列表
        parentsFragmentViewModel.getPkList("2")
        //首页话题列表
        // A view made again has empty adapters, so it starts from the first page.
        pageIndex = 1
        parentsFragmentViewModel.getTopic(pageIndex)

    }

    private fun setUpData() {
        //首页头部轮播图监听
        parentsFragmentViewModel.banner.observe(viewLifecycleOwner, {
            // An empty adapter gets the banner as its first item; after that the item at position
            // 0 is replaced, so a reload from refresh never stacks a second banner.
            if (parentsBannerVAdapter.itemCount == 0) {
                parentsBannerVAdapter.addListBeanAtEnd(it)
            } else {
                parentsBannerVAdapter.replaceBean(0, it)
            }
        })
        //PK列表监听
        parentsFragmentViewModel.pklist.observe(viewLifecycleOwner, {
            // The PK list reloads from setUp, refresh, onResume and login changes, so replacing
            // position 0 keeps it to one item however many requests arrive.
            if (parentsPkVAdapter.itemCount == 0) {
                parentsPkVAdapter.addListBeanAtEnd(it)
            } else {
                parentsPkVAdapter.replaceBean(0, it)
            }
        })
        //首页话题列表监听
        parentsFragmentViewModel.topicList.observe(viewLifecycleOwner, {
            // Page 1 means a first load or a refresh, so the list is replaced; later pages are
            // appended. A failed page (null) is asked for again by the next load-more.
            if (it == null) {
                // Example: load-more raised pageIndex from 2 to 3 and page 3 failed, so it drops
                // back to 2 and the next load-more asks for 3 again; a failed page 1 leaves it at
                // 1.
                if (pageIndex > 1) pageIndex--
            } else if (pageIndex == 1) {
                parentsTopicVAdapter.replaceList(it.resultObj)
            } else {
                parentsTopicVAdapter.addListAtEnd(it.resultObj)
            }
            // Example: totalPage 3 at pageIndex 4 sets the flag, but a full page at pageIndex 3
            // does not, so the flag only comes from the request after the last page or from an
            // empty page.
            if (it != null && (it.resultObj.isEmpty() || it.totalPage < pageIndex)) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .setNoMoreData(true)
            }
            // Both indicators are finished on every emission, whichever gesture started the
            // request, as failed when the page failed.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(it != null)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(it != null)
        })


        //PK列表投票后返回的列表值
        parentsFragmentViewModel.optionData.observe(viewLifecycleOwner, {
            // pkPosition is set in the PK click handler just before getPkVote, so the returned
            // option data updates the item that was tapped.
            parentsPkVAdapter.notifyChangeItem(parentsFragmentViewModel.pkPosition, it)
        })

        //监听是否登录了， 如果登录后刷新pk进度条数据
        MutableUtils.isLogin().observe(viewLifecycleOwner,  {
                parentsFragmentViewModel.getPkList("2")
        })



    }

    private fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener {
                // Raised before the request so the topic observer sees the new page number and
                // appends; a null result lowers it again.
                pageIndex++
                //首页话题列表
                parentsFragmentViewModel.getTopic(pageIndex)

            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                // Resetting to 1 first makes the topic observer replace the whole list instead of
                // appending the reloaded first page.
                pageIndex = 1
                //PK列表
                parentsFragmentViewModel.getPkList("2")
                //首页轮播图
                parentsFragmentViewModel.getBanner("xlkp_topic_top_banner")
                //首页话题列表
                parentsFragmentViewModel.getTopic(pageIndex)

            }
        // The click is counted before the login check. A logged-out user is sent to login instead
        // of voting, and the login observer then reloads the PK list.
        parentsPkVAdapter.onClickPk = { position: Int, id: String, topicid: String ->
            //UA 埋点
            UACountUtil.NewCountBtn("HX_2001", "HX_20", "1", "", topicid, "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(context ?: throw NullPointerException())
            } else {
                parentsFragmentViewModel.pkPosition = position
                parentsFragmentViewModel.getPkVote(id, topicid)
            }
        }
    }

    /**
     * Must run before initAdapter, which adds the section adapters to the delegateAdapter created
     * here; while delegateAdapter is null those additions are silently skipped.
     */
    private fun initVlayout() {
        layoutManager = context?.let { VirtualLayoutManager(it) }
        requireView().findViewById<RecyclerView>(R.id.rc_parents).layoutManager = layoutManager
        delegateAdapter = DelegateAdapter(layoutManager, true)
        requireView().findViewById<RecyclerView>(R.id.rc_parents).adapter = delegateAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_parents).setRecycledViewPool(parentsFragmentViewModel.setViewPool())
    }

    private fun initAdapter() {
        parentsBannerVAdapter =
            parentsFragmentViewModel.initBannerAdapter(context ?: throw NullPointerException())
        parentsPkVAdapter =
            parentsFragmentViewModel.initPkListAdapter(context ?: throw NullPointerException())
        parentsTopicVAdapter =
            parentsFragmentViewModel.initTopicAdapter(context ?: throw NullPointerException())
        parentsHotTopicVAdapter =
            parentsFragmentViewModel.initHotTopicAdapter(context ?: throw NullPointerException())
        // Sections are shown in the order added: banner, PK, hot topic, and last the paged topic
        // list, so appended pages extend the end of the scroll.
        delegateAdapter?.addAdapter(parentsBannerVAdapter)
        delegateAdapter?.addAdapter(parentsPkVAdapter)
        delegateAdapter?.addAdapter(parentsHotTopicVAdapter)
        delegateAdapter?.addAdapter(parentsTopicVAdapter)
    }

    /**
     * Runs before any request is made. Load-more stays off while the content does not fill the
     * screen, and auto load-more fires once the footer is fully shown. Touches on the content are
     * blocked during a refresh but not during load-more.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenLoading(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setFooterTriggerRate(1.0f)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableScrollContentWhenLoaded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableNestedScroll(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .isFocusableInTouchMode = true
    }

    override fun onResume() {
        super.onResume()
        // Paired with the call in onPause, which differs only in its last argument.
        UACountUtil.NewCountBtn("HX_20", "HX_20", "0", "", "", "2")
        // On first display this repeats the PK request already made in setUp; afterwards it
        // reloads the list on every return to the screen.
        parentsFragmentViewModel.getPkList("2")
    }

    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_20", "HX_20", "0", "", "", "3")
    }


}
