/*
 * Shows a paged, editable list of collected items for one module type ("2" or "3"), driven by
 * LiveData from MeViewModel. setArguments stores the type first; onViewCreated then builds the
 * list and refresh layout, asks for page 1, attaches the observers and wires the clicks. pageIndex
 * is shared: the refresh and load-more listeners change it, and the collectQuery observer reads it
 * to choose between replacing and appending. hasSelectAll tracks the select-all icon and picks the
 * delete type when cancelling, while setEditAble shows or hides the row checkboxes and the bottom
 * delete bar.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Joiner
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.me.model.Collect
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R
import com.jalvanor.me.adapter.MeArticleAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeCollectFragment : BaseFragment() {
    private val meViewModel : MeViewModel by viewModel()
    private lateinit var meArticleAdapter : MeArticleAdapter
    private var hasEdit = false
    /**
     * Set by the selectAll observer and by the adapter's onClickPk; cleared on refresh and
     * whenever a page with more to load arrives.
     */
    private var hasSelectAll = false
    /**
     * 1-based number of the page last requested; load-more bumps it before the request, and the
     * error observer steps it back.
     */
    private var pageIndex : Int = 1
    /**
     * Assigned in setArguments; reading it before then throws
     * UninitializedPropertyAccessException, so arguments must be set before the view is created.
     */
    private lateinit var moduleType : String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.me_collect_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before setUpData and setListener because it creates the lateinit
        // adapter they use. The query in setUp may finish before the observers attach, but
        // LiveData hands its latest value to an observer when it becomes active.
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView(){
        val linearLayoutManager = LinearLayoutManager(context).also {
            // context!! throws if the fragment is detached, which does not happen during
            // onViewCreated.
            meArticleAdapter = MeArticleAdapter(context!!)
            it.orientation = LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.rc_collect).also {
            it.layoutManager = linearLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rc_collect).also {
            it.adapter = meArticleAdapter
        }
        // Only "2" and "3" get their own empty-state text; any other type keeps the layout's
        // default.
        if (moduleType.equals("2")){
            requireView().findViewById<TextView>(R.id.tv_collect_empty).also {
                it.text = ResourcesUtils.getString(context,R.string.me_collect_empty)
            }
        }else if (moduleType.equals("3")){
            requireView().findViewById<TextView>(R.id.tv_collect_empty).also {
                it.text = ResourcesUtils.getString(context,R.string.me_course_empty)
            }
        }

    }

    private fun initRefreshLayout(){
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also {
            it.setEnableLoadMoreWhenContentNotFull(false)//不够一页是否禁止加载
            it.setDisableContentWhenLoading(false)//设置当Loading的时候禁止全部内容的操作。
            it.setEnableFooterFollowWhenNoMoreData(true)// 当NoMoreData = true,是否保持Footer在内容底部.Footer必须实现 com.scwang.smart.refresh.layout.api.RefreshFooter#setNoMoreData(boolean)
            it.setEnableRefresh(true)
            // Auto load-more requests the next page once the list is scrolled to the bottom,
            // without a pull on the footer.
            it.setEnableAutoLoadMore(true)
            it.setFooterTriggerRate(1.0f)
            it.setEnableScrollContentWhenLoaded(true)
            // Content is locked during a pull-to-refresh but stays usable while loading more (see
            // the line above).
            it.setDisableContentWhenRefresh(true)
            it.setEnableNestedScroll(true)
            it.isFocusableInTouchMode = true
        }
    }

    private fun setUp(){
        // Starts the first query on page 1.
        pageIndex = 1
        meViewModel.getCollectQuery(moduleType,pageIndex)
    }

    private fun setUpData(){
        meViewModel.dataLoading.observe(viewLifecycleOwner,
            Observer { loading ->
                if (loading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            })
        meViewModel.error.observe(viewLifecycleOwner,
            Observer { errorStr ->
                FollowIosToast.myToast(context,errorStr)
                // A failed refresh or load-more ends here; a failed load-more asks for the same
                // page again next time.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also { layout ->
                    if (layout.isLoading) pageIndex -= 1
                    // Only one of the two indicators can be running, and finishing the idle one
                    // has no effect, so both calls are made.
                    layout.finishLoadMore()
                    layout.finishRefresh()
                }
            })
        meViewModel.collectQuery.observe(viewLifecycleOwner, Observer<Collect>{
            // Shows the empty view when the server reports no items at all.
            if (it.totalCount==0){
                requireView().findViewById<LinearLayout>(R.id.ll_collect_empty).visibility = View.VISIBLE
            }
            // Page 1 comes from the first load or a refresh, so it replaces the rows; later pages
            // are appended.
            if (pageIndex == 1){
                meArticleAdapter.replaceList(it.resultObj)
            }else{
                meArticleAdapter.addListAtEnd(it.resultObj)
            }
            // For example, with totalPage 3 a response for page 3 keeps load-more on, the next
            // request asks for page 4, and that reply (empty or 3 < 4) turns on the no-more-data
            // footer.
            if (it.resultObj.isEmpty() || it.totalPage < pageIndex) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also { layout ->
                    layout.setNoMoreData(true)
                }
            }else {
                // Rows in a new page arrive unselected, so the select-all state and icon are
                // cleared.
                hasSelectAll = false
                requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                    imageView.setImageResource(R.mipmap.me_chose_nor)
                }
            }
            // Ends whichever indicator, load-more or refresh, started this request.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also {layout ->
                layout.finishLoadMore()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also {layout ->
                layout.finishRefresh()
            }

        })

        // Applies the select-all result to every loaded row, then redraws the list and the icon.
        meViewModel.selectAll.observe(viewLifecycleOwner, Observer<Boolean>{
            hasSelectAll = it
            meArticleAdapter.list.forEach {
                it.chose = hasSelectAll
            }
            meArticleAdapter.notifyDataSetChanged()
            if (it){
                requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                    imageView.setImageResource(R.mipmap.me_chose_sel)
                }
            }else{
                requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                    imageView.setImageResource(R.mipmap.me_chose_nor)
                }
            }

        })

        // On success the chosen rows are removed from the loaded list instead of reloading from
        // the server.
        meViewModel.cancel.observe(viewLifecycleOwner, Observer<Boolean>{
            if (it){
                FollowIosToast.myToast(context, "删除成功")
                val iterator = meArticleAdapter.list.iterator()
                while(iterator.hasNext()){
                    val article = iterator.next()
                    if(article.chose){
                        iterator.remove()
                    }
                }
                meArticleAdapter.notifyDataSetChanged()
                // When nothing is left, the delete bar is hidden and the empty view is shown.
                if (meArticleAdapter.list.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.ll_cancel_collect).also {
                        it.visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_collect_empty).also {
                        it.visibility = View.VISIBLE
                    }
                }
            }else{
                FollowIosToast.myToast(context, "删除失败")
            }

        })

    }

    private fun setListener(){
        requireView().findViewById<LinearLayout>(R.id.ll_select_all).also {
            it.setOnClickListener (object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Passes the current state to the ViewModel; what it posts back arrives in the
                    // selectAll observer, which updates the rows and the icon.
                    meViewModel.selectAll(hasSelectAll)
                }

            })
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).also {
            it.setOnClickListener (object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Collects the ids of chosen rows: the article id for type "2" and the course
                    // id for type "3". Chosen rows of any other type are skipped.
                    val cancelIds : MutableList<Long> = mutableListOf()
                     meArticleAdapter.list.forEach {
                        if (it.chose){
                            when (it.moduleType) {
                                "2" -> {
                                    cancelIds.add(it.article.id)
                                }
                                "3" -> {
                                    cancelIds.add(it.courseBasicMsg.courseId)
                                }
                            }
                        }
                    }
                    // Does not send a request when no row is chosen.
                    if (cancelIds.isEmpty()){
                        FollowIosToast.myToast(context, "请选择删除内容")
                        return
                    }
                    // deleteType is 2 when select-all is on and 1 otherwise.
                    var deleteType = 1
                    if (hasSelectAll){
                        deleteType = 2
                    }
                    // Sends the ids as one comma-joined string, for example [12, 45] becomes
                    // "12,45".
                    meViewModel.getCancelCollect(CancelCollectPostBean(deleteType,moduleType,Joiner.on(",").join(cancelIds)))
                }
            })
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also {
            it.setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh starts again from page 1 and clears select-all, since the reloaded
                    // rows arrive unselected.
                    pageIndex = 1
                    meViewModel.getCollectQuery(moduleType,pageIndex)
                    hasSelectAll = false
                    requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                        imageView.setImageResource(R.mipmap.me_chose_nor)
                    }
                }

            })
            it.setOnLoadMoreListener(object : OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Moves to the next page before the request; if the request fails, the error
                    // observer steps pageIndex back.
                    pageIndex += 1
                    meViewModel.getCollectQuery(moduleType,pageIndex)

                }

            })
        }

        requireView().findViewById<TextView>(R.id.tv_go_home).also {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Closes the host activity and sets a go-home flag: 0 for type "2" and 1 for
                    // type "3".
                    activity!!.finish()
                    if (moduleType.equals("2")) {
                        MutableUtils.setGoHome(0)
                    }else if (moduleType.equals("3")){
                        MutableUtils.setGoHome(1)
                    }
                }

            })
        }
        // The adapter reports the select-all state after a row is tapped; only the flag and the
        // icon are updated here.
        meArticleAdapter.onClickPk = {
            hasSelectAll = it
            if (it){
                requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                    imageView.setImageResource(R.mipmap.me_chose_sel)
                }
            }else{
                requireView().findViewById<ImageView>(R.id.img_select_all).also { imageView ->
                    imageView.setImageResource(R.mipmap.me_chose_nor)
                }
            }
        }
    }

    /**
     * Needs the view and the adapter, so it can only be called after onViewCreated; before that,
     * requireView or the lateinit adapter throws.
     */
    fun setEditAble(hasEdit : Boolean){
        this.hasEdit = hasEdit
        meArticleAdapter.showEdit(hasEdit)
        if (hasEdit){
            requireView().findViewById<LinearLayout>(R.id.ll_cancel_collect).also {
                it.visibility = View.VISIBLE
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_cancel_collect).also {
                it.visibility = View.GONE
            }
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // If args is null or has no "type" key, toString on the null gives the text "null", which
        // matches neither module branch.
        moduleType = args?.getString("type").toString()
    }
}
