/*
 * Shows a paged list of the replies under one comment, lets the user open images, reply to a reply
 * and like or unlike it. Each page comes from commentDetailViewModel.getSecondaryDetail and
 * arrives through its knowPage observer, which either replaces or extends the adapter list
 * depending on pageIndex. Like results come back through articleDetailViewModel.like and are
 * applied to the reply stored by the last like click. onViewCreated must run initView before
 * setListener, because the listeners are attached to the adapter that initView creates.
 */
package com.jalvanor.article.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.article.R
import com.jalvanor.article.adapter.ReplyAdapter
import com.jalvanor.article.dialog.CheckImageDialog
import com.jalvanor.article.util.MutableUtils
import com.jalvanor.core.extension.Format
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.view.FollowIosToast
import kotlinx.android.synthetic.main.article_comment_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class CommentDetailReplyFragment : BaseFragment() {
    /**
     * Set by each like click and read by the like observer to update that row.
     */
    private lateinit var choseReply: ReplyData
    private val commentDetailViewModel by viewModel<CommentDetailViewModel>()
    private val articleDetailViewModel by viewModel<ArticleDetailViewModel>()
    /**
     * Stays 0 until setData supplies the id of the comment whose replies are loaded.
     */
    private var replyId: Long = 0
    private var pageIndex = 1
    /**
     * Sent as endDate with every page request, so all pages share one cutoff until setData takes a
     * new one.
     */
    private lateinit var endTime: String
    /**
     * Passed as idList on every request and emptied by setData.
     */
    private var addReplyArray = arrayListOf<Long>()
    private var chosePosition = 0
    private lateinit var replyAdapter: ReplyAdapter
    var onReply: ((position: Int, replyData: ReplyData) -> Unit)? = null
    var onRefresh: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout supplies rc_comment_detail and rf_comment_detail, which the later setup steps
        // use through synthetic accessors.
        return inflater.inflate(R.layout.article_comment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        endTime = Date().Format()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        replyAdapter = ReplyAdapter(context!!)
        rc_comment_detail.layoutManager = linearLayoutManager
        rc_comment_detail.adapter = replyAdapter
    }

    private fun setUp() {
        commentDetailViewModel.getSecondaryDetail(
            commentId = replyId,
            pageIndex = pageIndex,
            replyType = 2,
            idList = addReplyArray,
            endDate = endTime
        )
    }

    private fun setUpData() {
        commentDetailViewModel.knowPage.observe(viewLifecycleOwner, Observer<ArticleCommentData?> {
            // A failed request ends the load-more, and the page is asked for again on the next one.
            if (it == null) {
                if (pageIndex > 1) pageIndex--
                rf_comment_detail.finishLoadMore(false)
                return@Observer
            }
            // Page 1 replaces the whole list, and later pages are appended. After setData resets
            // pageIndex, the next result starts a fresh list.
            if (pageIndex == 1) {
                replyAdapter.replaceList(it.resultObj)
            } else {
                replyAdapter.addListAtEnd(it.resultObj)
            }
            // Once the server reports no further page, load-more stays off until setData clears
            // the flag again.
            if (!it.hasNextPage) {
                rf_comment_detail.setNoMoreData(true)
            }
            rf_comment_detail.finishLoadMore()
        })

        // Each reply emitted here is put at the top of the list, the same way addList does it.
        MutableUtils.inputSave.observe(viewLifecycleOwner, Observer<ReplyData> {
            replyAdapter.addListBeanAtStart(it)
        })

        articleDetailViewModel.like.observe(viewLifecycleOwner, Observer<Boolean> {
            choseReply.isLike = it
            if (it) {
                // Example: a reply with likeCount 5 becomes 6 when liked and drops back to 5 when
                // unliked.
                choseReply.likeCount += 1
            } else {
                choseReply.likeCount -= 1
            }
            // Passes the reply as the payload so only that row is rebound.
            replyAdapter.notifyItemChanged(chosePosition, choseReply)
        })
    }

    private fun setListener() {
        rf_comment_detail.setOnLoadMoreListener {
            // Moves to the next page before the request, so the knowPage observer sees the index
            // of the page that is coming in.
            pageIndex++

            commentDetailViewModel.getSecondaryDetail(
                commentId = replyId,
                pageIndex = pageIndex,
                replyType = 2,
                idList = addReplyArray,
                endDate = endTime
            )
        }

        replyAdapter.onShowImage = { url ->
            // 显示图片的dialog
            val imageDialog = CheckImageDialog()
            imageDialog.setImgUrl(url)
            imageDialog.show(childFragmentManager, "show image")
        }

        replyAdapter.onReply = { position, replyData ->
            if (replyData.status != 0) {
                onReply?.invoke(position, replyData)
            } else {
                FollowIosToast.myToast(context, getString(R.string.article_checking))
            }
        }

        // The position and reply are stored before the request, because the like observer has no
        // other way to know which row to update.
        replyAdapter.onClickLike = { position, replyData ->
            chosePosition = position
            choseReply = replyData
            if (replyData.status != 0) {
                onRefresh?.invoke()
                // An already liked reply sends a cancel request, and any other reply sends a like
                // request.
                if (replyData.isLike) {
                    val cancelLikePostBean = CancelLikePostBean(1, "4", replyData.id.toString())
                    articleDetailViewModel.getCancelLike(cancelLikePostBean)
                } else {
                    val likePostBean = LikePostBean("4", replyData.id)
                    articleDetailViewModel.getLike(likePostBean)
                }
            } else {
                FollowIosToast.myToast(context, getString(R.string.article_checking))
            }
        }
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh is disabled, so paging only happens through load-more. Load-more starts
        // automatically when the footer is fully shown.
        rf_comment_detail.setEnableLoadMoreWhenContentNotFull(false)
        rf_comment_detail.setDisableContentWhenLoading(false)
        rf_comment_detail.setEnableRefresh(false)
        rf_comment_detail.setEnableAutoLoadMore(true)
        rf_comment_detail.setFooterTriggerRate(1f)
        rf_comment_detail.setEnableScrollContentWhenLoaded(true)
        rf_comment_detail.setDisableContentWhenRefresh(true)
        rf_comment_detail.setEnableNestedScroll(true)
        rf_comment_detail.isFocusableInTouchMode = true
    }

    /**
     * This only resets the paging state, load-more included, and makes no request. setUp and
     * load-more read these fields later.
     */
    fun setData(
        replyData: ReplyData
    ) {
        replyId = replyData.id
        addReplyArray.clear()
        endTime = Date().Format()
        pageIndex = 1
        // The safe call skips this when the view does not exist yet. In that case the flag is not
        // cleared at this point.
        rf_comment_detail?.setNoMoreData(false)
    }

    /**
     * Inserts one reply at the top without touching the paging state.
     */
    fun addList(
        replyData: ReplyData
    ) {
        replyAdapter.addListBeanAtStart(replyData)
    }
}
