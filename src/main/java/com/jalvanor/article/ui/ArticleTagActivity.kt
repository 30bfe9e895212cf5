/*
 * Shows one article tag: a collapsing header with the tag's image, title, read count and remark,
 * above a paged list of related articles. In onCreate it injects tagId from the intent, builds the
 * views, configures the pull-to-refresh layout, requests the tag and its first page, then wires
 * listeners. Results come back through ArticleTagViewModel's articleTag and tagPage LiveData,
 * observed here. pageIndex is shared: the refresh and load-more listener sets it before each
 * request, and the tagPage observer reads it to replace or append rows. Tapping a row opens the
 * article screen with that article's id.
 */
package com.jalvanor.article.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.jalvanor.article.R
import com.jalvanor.article.adapter.RelatedArticleAdapter
import com.jalvanor.article.util.AppBarLayoutNoEmptyScrollBehavior
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ArticleTagActivity : BaseActivity() {

    // Filled from the "tagId" intent extra by ARouter injection
    @JvmField
    var tagId: Long = 0L

    /**
     * Resolved lazily through Koin's getViewModel; the first access is in setUp during onCreate.
     */
    private val articleTagViewModel: ArticleTagViewModel by lazy { getViewModel<ArticleTagViewModel>() }

    private lateinit var relatedArticleAdapter: RelatedArticleAdapter
    private lateinit var rlHeader: RelativeLayout
    private lateinit var llBack: LinearLayout

    /**
     * The page last requested, starting at 1: onLoadMore raises it, onRefresh resets it, and the
     * tagPage observer lowers it after a failure and compares it with 1.
     */
    private var pageIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_tag_activity)
        UACountUtil.NewCountBtn("HX_100701", "HX_1007", "2", "", "", "2")
        // Must run before setUp, which reads tagId for both requests; otherwise they would go out
        // with the default 0.
        ARouter.getInstance().inject(this)
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun setListener() {
        findViewById<AppBarLayout>(R.id.appbar_me_center).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {


            // verticalOffset is 0 when expanded and reaches minus totalScrollRange when fully
            // collapsed; with a range of 300, an offset of -300 shows the compact header bar and
            // hides the floating back image, and -299 reverses that.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val absOffset: Int = kotlin.math.abs(verticalOffset)
                if (absOffset >= appBarLayout.totalScrollRange) {
                    rlHeader.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_back).visibility = View.GONE
                } else {
                    rlHeader.visibility = View.GONE
                    findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
                }
            }

        }
        )

        // Both back controls finish the activity; the offset listener keeps only one of them
        // visible at a time.
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        llBack.setOnClickListener {
            finish()
        }
        relatedArticleAdapter.onClick = {
            openArticle(it)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Raised before the request so the observer sees a value above 1 and appends
                    // the result.
                    pageIndex += 1
                    articleTagViewModel.getTagPage(tagId, pageIndex)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Back to 1 so the observer replaces the whole list.
                    pageIndex = 1
                    articleTagViewModel.getTagPage(tagId, pageIndex)
                }

            })
    }

    /**
     * Logs the tap with the tag and article ids, then opens the /article/article route with
     * articleId as a long extra.
     */
    private fun openArticle(articleId: Long) {
        UACountUtil.NewCountBtn("HX_100703", "HX_100703", "3", tagId.toString(), articleId.toString(), "1")
        ARouter.getInstance().build("/article/article")
            .withLong("articleId", articleId)
            .navigation()
    }


    private fun setUpData() {
        // Refills the header each time the tag loads; an empty or null background URL skips the
        // image load and leaves that view unchanged.
        articleTagViewModel.articleTag.observe(this, Observer { articleTag ->
            if (!articleTag.bgImgUrl.isNullOrEmpty()) {
                GlideUtils.loadImageView(this,articleTag.bgImgUrl, findViewById<ImageView>(R.id.img_article_tag))
            }

            findViewById<TextView>(R.id.tv_tag_title).text = articleTag.title
            findViewById<TextView>(R.id.tv_read_count).text = getString(R.string.article_has_read, articleTag.viewCountStr)

            findViewById<TextView>(R.id.tv_tag_content).text = articleTag.remark


        })



        articleTagViewModel.tagPage.observe(this, Observer { page ->
            // A failed request ends the refresh or load-more, and the page is asked for again on
            // the next load-more.
            if (page == null) {
                // If page 3 fails, pageIndex drops back to 2, so the next onLoadMore raises it to
                // 3 again; a failed page 1 leaves it at 1.
                if (pageIndex > 1) pageIndex -= 1
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                return@Observer
            }
            // pageIndex, not the response, decides: page 1 from the first load or a refresh
            // replaces the rows, and later pages are appended.
            if (pageIndex == 1) {
                relatedArticleAdapter.replaceList(page.resultObj)
            } else {
                relatedArticleAdapter.addListAtEnd(page.resultObj)
            }

            // Stops further load-more once the response reports no next page.
            if (!page.hasNextPage) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
            }

            // Both are called because the observer cannot tell whether a refresh or a load-more
            // requested this page.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()

        })
    }

    /**
     * Starts the header and page-1 requests; the results reach the observers that setUpData
     * registers right after this.
     */
    private fun setUp() {
        articleTagViewModel.getArticleTag(tagId)
        articleTagViewModel.getTagPage(tagId, pageIndex)
    }

    private fun initView() {
        rlHeader = findViewById(R.id.rl_header)
        llBack = findViewById(R.id.ll_back)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_article_tag).layoutManager = linearLayoutManager
        relatedArticleAdapter = RelatedArticleAdapter(this)
        findViewById<RecyclerView>(R.id.rc_article_tag).adapter = relatedArticleAdapter

        // The cast requires the app bar's direct parent to be a CoordinatorLayout, or it throws
        // ClassCastException.
        val params = findViewById<AppBarLayout>(R.id.appbar_me_center).layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = AppBarLayoutNoEmptyScrollBehavior(
            findViewById<AppBarLayout>(R.id.appbar_me_center),
            findViewById<RecyclerView>(R.id.rc_article_tag)
        )
    }

    private fun initRefreshLayout() {

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false) // 内容不满一页时是否可以上拉加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(
            false
        )    // 是否在加载时禁止内容的一切手势操作
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableFooterFollowWhenNoMoreData(
            true
        ) // 是否在全部加载完成时 Footer 跟随内容移动
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true) // 启用下拉刷新
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true) // 启用自动加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(1f) // 底部触发加载更多的距离，1表示一个Footer的高度
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(true) // 是否在加载完成时滚动列表显示新的内容
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true) // 是否在刷新时禁止列表的操作
        // 是否嵌套滚动
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true

    }

    override fun onResume() {
        super.onResume()
        UACountUtil.NewCountBtn("HX_10070301", "HX_100703", "3", "", "", "2")
    }

    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn("HX_10070301", "HX_100703", "3", "", "", "3")
    }

}
