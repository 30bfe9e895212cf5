package com.jalvanor.article.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.article.R
import com.jalvanor.article.adapter.CommentVAdapter
import com.jalvanor.core.extension.Format
import com.jalvanor.core.ui.BaseFragment
import kotlinx.android.synthetic.main.article_comment_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class ArticleDetailReplyFragment() : BaseFragment() {

    // The article and order are kept in the arguments, so a fragment made again by the system
    // after a rotation or a restore still has them.
    constructor(articleId: Long, orderType: Int) : this() {
        arguments = Bundle().apply { putLong("articleId", articleId); putInt("orderType", orderType) }
    }

    private val articleId get() = requireArguments().getLong("articleId")

    private val orderType get() = requireArguments().getInt("orderType")

    private val articleDetailViewModel: ArticleDetailViewModel by viewModel()

    private lateinit var endTime: String

    /**
     * Page numbering starts at 1.
     */
    private var pageIndex = 1

    private lateinit var commentVAdapter: CommentVAdapter

    private var addReplyArray: ArrayList<Long> = arrayListOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.article_comment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run before setUp and setUpData, because they read the lateinit endTime and
        // commentVAdapter it assigns.
        initView()

        initRefreshLayout()

        setUp()

        setUpData()

        setListener()
    }

    /**
     * 初始化视图
     */
    private fun initView() {

        // Captured once when the view is built, so every reply-page request from this view sends
        // the same end time.
        endTime = Date().Format()

        val layoutManager = LinearLayoutManager(context)

        layoutManager.orientation = LinearLayoutManager.VERTICAL

        rc_comment_detail.layoutManager = layoutManager

        commentVAdapter = CommentVAdapter(context!!)

        // Every row binds with it, for its replies and their images.
        commentVAdapter.setFragmentManager(childFragmentManager)

        rc_comment_detail.adapter = commentVAdapter

    }

    /**
     * 初始化刷新
     */
    private fun initRefreshLayout() {

    }


    /**
     * 请求数据
     */
    private fun setUp() {
        articleDetailViewModel.getReplyPage(
            articleId,
            orderType,
            pageIndex,
            2,
            addReplyArray,
            endTime
        )
    }

    /**
     * 订阅数据源
     */
    private fun setUpData() {
        // Each page is appended to the end of the adapter's list and never replaces it, so pages
        // build up in arrival order. A failed request (null) adds nothing.
        articleDetailViewModel.replyPage.observe(viewLifecycleOwner, Observer<ArticleCommentData?> {
            commentVAdapter.addListAtEnd((it ?: return@Observer).resultObj)
        })
    }

    /**
     * 设置点击事件
     */
    private fun setListener() {

    }

}
