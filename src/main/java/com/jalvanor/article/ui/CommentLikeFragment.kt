/*
 * Shows a paged list of the users who liked one reply, with a follow button on each row.
 * onViewCreated builds the list, sets up the refresh layout, asks for page 1, starts observing and
 * then wires the listeners, in that order. Pages from commentDetailViewModel.likePage replace the
 * list on page 1 and are appended after it. pageIndex is shared between the load-more listener and
 * that observer. A follow tap stores the row in chosePosition and choseLike. It then either opens
 * a cancel dialog or asks for a follow, and articleDetailViewModel.attentation redraws that row.
 */
package com.jalvanor.article.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.article.model.LikeData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.adapter.LikeAdapter
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.core.ui.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lanmevel.uamodule.util.UACountUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentLikeFragment : BaseFragment() {
    private val commentDetailViewModel : CommentDetailViewModel by viewModel()
    private val articleDetailViewModel: ArticleDetailViewModel by viewModel()
    /**
     * Read once by setUp, so setData has to run before the view is created for the first request
     * to use it.
     */
    private var replyId:Long = 0
    private lateinit var likeAdapter:LikeAdapter
    /**
     * One-based page number, raised before each load-more request and lowered again if that
     * request fails.
     */
    private var pageIndex = 1
    private var chosePosition = 0
    /**
     * Set only by a follow tap, then read by the attentation observer and the dialog's submit
     * handler.
     */
    private lateinit var choseLike:LikeData
    private lateinit var cancelFollowDialog : CancelFollowDialog


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.article_comment_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    /**
     * Resets paging but sends no request; the next request uses the new id.
     */
    fun setData(replyData:ReplyData){
        replyId = replyData.id
        pageIndex = 1
    }

    fun addList(){
        if (::likeAdapter.isInitialized) {
            // Needs a stored user: a null result throws here.
            val user = commentDetailViewModel.localDataSource.getUser()!!
            val like = LikeData(false,true,user.nickName,user.portrait,"刚刚",user.userId)
            likeAdapter.addListBeanAtStart(like)
            showEmpty(likeAdapter.itemCount)
        }
    }

    /**
     * Removes only the first entry whose isOneself is true, then updates the empty view.
     */
    fun removeSelf(){
        if (::likeAdapter.isInitialized) {
            for(like in likeAdapter.getList()){
                if(like.isOneself) {
                    likeAdapter.remove(like)
                    break
                }
            }
            showEmpty(likeAdapter.itemCount)
        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        likeAdapter = LikeAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rc_comment_detail).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_comment_detail).adapter = likeAdapter
        cancelFollowDialog = CancelFollowDialog()
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh is off, so load-more at the bottom is the only way to fetch pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail).apply {
            setEnableLoadMoreWhenContentNotFull(false)
            setDisableContentWhenLoading(false)
            setEnableRefresh(false)
            setEnableAutoLoadMore(true)
            setFooterTriggerRate(1f)
            setEnableScrollContentWhenLoaded(true)
            setDisableContentWhenRefresh(true)
            setEnableNestedScroll(true)
            isFocusableInTouchMode = true
        }
    }

    private fun setUp() {
        // Pages hold 4 likes; the load-more listener uses the same size.
        commentDetailViewModel.getLikePage(replyId,pageIndex,4)
    }

    private fun setUpData() {
        commentDetailViewModel.likePage.observe(viewLifecycleOwner, Observer {
            // A failed request ends the load-more, and the page is asked for again on the next one.
            if (it == null) {
                if (pageIndex > 1) pageIndex--
                requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail).finishLoadMore(false)
                return@Observer
            }
            // The empty view follows totalCount, not the number of rows now in the adapter.
            showEmpty(it.totalCount)
            // Page 1 replaces any earlier rows, so a reply changed through setData does not mix
            // with the old one's likes.
            if (pageIndex == 1) {
                likeAdapter.replaceList(it.resultObj)
            } else {
                likeAdapter.addListAtEnd(it.resultObj)
            }
        // Once set, the layout stops calling the load-more listener.
        if (!it.hasNextPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail).setNoMoreData(true)
        }
            requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail).finishLoadMore()

        })
        articleDetailViewModel.attentation.observe(viewLifecycleOwner, Observer {
            // Only a value of 0 marks the row unfollowed: 0 gives false, while 1 or null gives
            // true.
            choseLike.followed = it == null || it != 0
            // Passes the changed item as a payload so only that row is redrawn.
            likeAdapter.notifyItemChanged(chosePosition,choseLike)
        })
    }

    private fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail).setOnLoadMoreListener{
            pageIndex++
            commentDetailViewModel.getLikePage(replyId, pageIndex,4)
        }
        likeAdapter.onClickFollow = {position, data ->
            chosePosition = position
            choseLike = data
            if (data.followed) {

                // The isAdded check keeps repeated taps from showing the same dialog twice.
                if(!cancelFollowDialog.isAdded)
                    cancelFollowDialog.show(childFragmentManager,"cancel follow")
            }else{
                UACountUtil.NewCountBtn(
                    "HX_101003",
                    "HX_1010",
                    "3",
                    "",
                    "",
                    "1"
                )
                articleDetailViewModel.getFollow(data.userId.toString())
            }
        }

        // Unfollows the user from the last tapped row, then closes the dialog.
        cancelFollowDialog.onSubmit = {
            UACountUtil.NewCountBtn(
                "HX_101004",
                "HX_1010",
                "3",
                "",
                "",
                "1"
            )
            articleDetailViewModel.getCancelFollow(choseLike.userId.toString())
            cancelFollowDialog.dismiss()
        }
    }

    /**
     * A size of 0 shows the empty layout with the no-likes text. Any other size hides it.
     */
    private fun showEmpty(size: Int) {
        if (size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_empty).text = getString(R.string.article_like_empty)
        } else requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
    }
}
