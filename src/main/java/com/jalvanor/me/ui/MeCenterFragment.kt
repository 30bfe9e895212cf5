/*
 * Shows one user's posts of one kind in a paged load-more list. The arguments give type and
 * userid, and type "1", "2" or "3" picks which of three adapters backs the RecyclerView. When the
 * view is made, the adapter and SmartRefreshLayout are set up and page 1 is requested from
 * MeViewModel. Observers on postContet and error then fill the list or roll back the page. Each
 * load-more gesture raises pageIndex, and pageIndex decides whether results replace or extend the
 * list.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostContentData
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.me.R
import com.jalvanor.me.adapter.MeCenterArticleAdapter
import com.jalvanor.me.adapter.MeHotTopicAdapter
import com.jalvanor.me.adapter.MePkRingAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeCenterFragment : BaseFragment() {
    /**
     * Only the adapter matching type is ever assigned; the other two stay uninitialized, so code
     * reaching them for another type would throw.
     */
    private lateinit var meCenterArticleAdapter: MeCenterArticleAdapter
    private lateinit var pkRingAdapter: MePkRingAdapter
    private lateinit var topicAdapter: MeHotTopicAdapter
    private lateinit var userId: String
    private val meViewModel: MeViewModel by viewModel()    //初始化viewModel
    private var type: String = ""
    /**
     * Pages start at 1. Page 1 replaces the adapter's list and every later page is appended.
     * Pull-to-refresh is disabled; only a new view, with its new adapter, sets this back to 1.
     */
    private var pageIndex:Int=1

    /**
     * This is the only place type and userId are set, so the arguments must be attached before the
     * view is created.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing bundle or key becomes the text "null" through the nullable toString, not an
        // empty string, so such a type matches no branch below.
        type= args?.getString("type").toString()
        userId=args?.getString("userid").toString()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.me_center_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must come before setUpData, because the observers call setContent, which uses
        // the adapter initView creates; setUp sends the page-1 request before the observers are
        // attached.
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so it names the next page, e.g. 1 becomes 2 on the
                // first load-more; the error observer lowers it again on failure.
                pageIndex++
                meViewModel.getPostContent(type,userId,pageIndex)
            }

        })
    }

    private fun initView() {
//        创建布局
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_center).layoutManager = mLayoutManager

        // Any type other than these three leaves the list without an adapter, and setContent then
        // fills nothing.
        when (type) {
            "1" -> {
                topicAdapter = MeHotTopicAdapter(context!!)
                requireView().findViewById<RecyclerView>(R.id.rc_center).adapter = topicAdapter
            }
            "2" -> {
                pkRingAdapter = MePkRingAdapter(context!!)
                requireView().findViewById<RecyclerView>(R.id.rc_center).adapter = pkRingAdapter
            }
            "3" -> {
                meCenterArticleAdapter = MeCenterArticleAdapter(context!!)
                requireView().findViewById<RecyclerView>(R.id.rc_center).adapter =
                    meCenterArticleAdapter
            }
        }

    }

    private fun setUp(){
        // Reset so the first result after a new view replaces the new adapter's list instead of
        // appending to it.
        pageIndex = 1
        meViewModel.getPostContent(type,userId,pageIndex)
    }

    private  fun setUpData(){
        meViewModel.postContet.observe(viewLifecycleOwner,object : Observer<PostContent>{
            override fun onChanged(t: PostContent) {
                // setContent runs while pageIndex still names the page just received, which it
                // needs to choose between replace and append.
                setContent(t.resultObj)
                if (!t.hasNextPage){
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })
        // A failed load-more ends here and asks for the same page again next time.
        meViewModel.error.observe(viewLifecycleOwner, Observer {
            // isLoading is true only during a load-more, so a failed first page leaves pageIndex
            // at 1; e.g. a failed page 3 drops it to 2 and the next gesture asks for 3 again.
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isLoading) pageIndex--
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })
    }

    private fun setContent(postContentArray:List<PostContentData>){
        // The empty view appears only when page 1 is empty; an empty later page keeps the list
        // shown and appends nothing.
        if(postContentArray.isEmpty() && pageIndex == 1) {
            requireView().findViewById<NestedScrollView>(R.id.sc_center_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rc_center).visibility = View.GONE
        }else{
            requireView().findViewById<NestedScrollView>(R.id.sc_center_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rc_center).visibility = View.VISIBLE
        }

        when(type){
            "1"->{
               if(pageIndex==1) {
                   topicAdapter.replaceList(postContentArray)
               }else{
                   topicAdapter.addListAtEnd(postContentArray)
               }
            }
            "2"->{
                if(pageIndex==1) {
                    pkRingAdapter.replaceList(postContentArray)
                }else{
                    pkRingAdapter.addListAtEnd(postContentArray)
                }
            }
            "3"->{
                if(pageIndex==1) {
                    meCenterArticleAdapter.replaceList(postContentArray)
                }else{
                    meCenterArticleAdapter.addListAtEnd(postContentArray)
                }
            }
        }
    }

    /**
     * Pull-to-refresh is off, so paging only moves forward through load-more at the bottom.
     */
    private fun initRefreshLayout() {
        //设为false时列表数据未占满屏幕不允许上拉加载，设为true列表数据未占满也允许上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        // 加载时是否禁止操作列表内容
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableRefresh(false) // 是否启用下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableAutoLoadMore(true) // 滚动到底部自动加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setFooterTriggerRate(1.0f) // 上拉距离达到Footer高度的1.0倍时触发加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableScrollContentWhenLoaded(true) // 数据加载自动滚动到最新的数据
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(true) // 刷新是否禁止列表操作
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true)

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true
    }

}
