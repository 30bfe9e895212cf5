/*
 * Shows one article's detail page. On create it reads articleId from the launch intent and asks
 * the view model for the article and the bottom-button config. It then fills four vlayout
 * sub-adapters inside a single DelegateAdapter with the LiveData results. The fields hasCollect
 * and hasLike mirror the server state reported by those LiveData streams, and the click handlers
 * read them to choose between an add request and a cancel request. A delayed scroll listener swaps
 * the title for a sticky author bar once the list has scrolled past the first item's height. It
 * also logs an event whenever the list reaches its bottom.
 */
package com.jalvanor.home.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeArticleContentHeaderVAdapter
import com.jalvanor.home.adapter.HomeArticleContentVAdapter
import com.jalvanor.home.adapter.HomeRelatedArticleVAdapter
import com.jalvanor.home.adapter.HomeRelatedCourseVAdapter
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

import kotlinx.android.synthetic.main.home_article_detail_activity.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeArticleDetailActivity : BaseActivity() {
    private val homeArticleDetailViewModel: HomeArticleDetailViewModel by viewModel()
    /**
     * Height of list item 0, measured lazily by the scroll listener; 0 means not yet measured.
     */
    private var headerHeight = 0
    /**
     * 1 means collected and 0 means not collected; setCollect treats any value other than 1 as not
     * collected.
     */
    private var hasCollect = 0
    /**
     * Written only by the like observer; the like click reads it to choose between a like request
     * and a cancel-like request.
     */
    private var hasLike = false

    private var delegateAdapter: DelegateAdapter? = null
    private lateinit var layoutManager: VirtualLayoutManager

    private lateinit var homeArticleContentVAdapter: HomeArticleContentVAdapter
    private lateinit var homeRelatedArticleVAdapter: HomeRelatedArticleVAdapter
    private lateinit var homeRelatedCourseVAdapter: HomeRelatedCourseVAdapter

    private lateinit var homeArticleContentHeaderVAdapter: HomeArticleContentHeaderVAdapter

    /**
     * Assigned only when articleButton delivers; the share click reads it and the consult click
     * reads materialResource, so both depend on that response having arrived.
     */
    private lateinit var shareResource: ResourceData
    private lateinit var materialResource: ResourceData
    /**
     * Filled from the "articleId" long extra by ARouter injection; it keeps 0 when the extra is
     * absent.
     */
    @Autowired
    @JvmField
    var articleId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_article_detail_activity)
        UACountUtil.NewCountBtn("HX_100701", "HX_1007", "2", "","","2")

        // Must run before setUp, because setUp sends articleId. The observers registered in
        // setUpData use adapters created later in initAdapter, which is safe because LiveData only
        // delivers once the activity is started.
        ARouter.getInstance().inject(this)
        initView()
        setUp()
        setUpData()
        initVlayout()
        initAdapter()
        setListener()
        initAnimation()

    }

    /**
     * 底部button动画
     */
    private fun initAnimation() {
        // Posting defers the work until after layout, since both widths read 0 before the views
        // are measured.
        tv_consult.post {
            // For example, a 200 px button plus a 40 px light gives a 240 px sweep, played every 3
            // s forever.
            val spaceWidth = (tv_consult.width + img_light.width).toFloat()
            val animation = TranslateAnimation(0f, spaceWidth, 0f, 0f)
            animation.duration = 3000L
            animation.repeatCount = Animation.INFINITE
            img_light.startAnimation(animation)
        }
    }

    private fun initView() {
        tv_title.text = ResourcesUtils.getString(this, R.string.home_artilce_title)
    }


    private fun setUp() {
        homeArticleDetailViewModel.getArticle(articleId.toString())
        homeArticleDetailViewModel.getArticleButton(articleId)
    }

    private fun setUpData() {
        homeArticleDetailViewModel.article.observe(this, object : androidx.lifecycle.Observer<Article> {
            override fun onChanged(article: Article?) {
                // A hasGood of 0 means unliked and any other value means liked; routing this
                // through setLike lets the like observer update the icon and hasLike.
                if (article!!.hasGood == 0) {
                    homeArticleDetailViewModel.setLike(false)
                } else {
                    homeArticleDetailViewModel.setLike(true)
                }
                // author must be non-null or this fails.
                GlideUtils.loadImageView(this@HomeArticleDetailActivity, article.author.icon, img_header)
                hasCollect = article.hasCollect
                setCollect(hasCollect)
                tv_header_auther.text = article.author.nickName
                // The header and content adapters receive the same Article object; the collect
                // observers later edit the header's list[0].
                homeArticleContentVAdapter.addListBeanAtEnd(article)
                homeArticleContentHeaderVAdapter.addListBeanAtEnd(article)

                // 获取相关课程
                homeArticleDetailViewModel.getRelatedCouse(article.courseIds)
                // 获取相关文章
                homeArticleDetailViewModel.getRelatedArticle(article.articleIds)
            }

        })

        homeArticleDetailViewModel.error.observe(this, androidx.lifecycle.Observer {
            FollowIosToast.myToast(this, it)

        })

        // 相关课程
        homeArticleDetailViewModel.course.observe(this, androidx.lifecycle.Observer {
            homeRelatedCourseVAdapter.addListBeanAtEnd(it)

        })

        // 相关文章
        homeArticleDetailViewModel.relatedArticle.observe(this, androidx.lifecycle.Observer {
            homeRelatedArticleVAdapter.addListBeanAtEnd(it)

        })

        // 收藏
        homeArticleDetailViewModel.collect.observe(this, androidx.lifecycle.Observer {
            // Only true counts as success; false or null shows the failure toast and leaves the
            // state unchanged.
            if (it == true) {
                FollowIosToast.myToast(this, "收藏成功")
                // Assumes the header adapter already holds the article at index 0.
                val article = homeArticleContentHeaderVAdapter.list[0]
                article.hasCollect = 1
                // Passing the article as the payload rebinds only the header row, so it shows the
                // new collect state.
                homeArticleContentHeaderVAdapter.notifyItemChanged(0, article)
                hasCollect = 1
                setCollect(hasCollect)
            } else {
                FollowIosToast.myToast(this, "收藏失败")
            }

        })

        // 点赞
        homeArticleDetailViewModel.like.observe(this, androidx.lifecycle.Observer {
            // Updates hasLike and the icon together, so the next like click sends the opposite
            // request.
            hasLike = it!!
           if (it==true){
               img_like.setImageResource(R.mipmap.home_like_sel)
           }else{
               img_like.setImageResource(R.mipmap.home_like_nor)
           }
        })

        // 取消收藏
        homeArticleDetailViewModel.cancelCollect.observe(this, androidx.lifecycle.Observer {
            if (it == true) {
                FollowIosToast.myToast(this, "取消成功")
                val article = homeArticleContentHeaderVAdapter.list[0]
                article.hasCollect = 0
                homeArticleContentHeaderVAdapter.notifyItemChanged(0, article)
                hasCollect = 0
                setCollect(hasCollect)
            } else {
                FollowIosToast.myToast(this, "取消失败")
            }
        })

        // 文章底部button
        homeArticleDetailViewModel.articleButton.observe(this, androidx.lifecycle.Observer {
            tv_consult.text = it.materialText
            shareResource = it.shareConfigRes
            materialResource = it.materialConfigResource
        })
    }

    private fun setListener() {

        // 退出
        ll_back.setOnClickListener {
            finish()
        }

        // 收藏
        homeArticleContentHeaderVAdapter.onCollect = { moduleType: String, id: Long, hasCollect: Int ->
            UACountUtil.NewCountBtn("HX_100702", "HX_1007", "2", "","","1")
            if (hasCollect == 0) {
                val collectPostBean = CollectPostBean(moduleType, id)
                homeArticleDetailViewModel.getCollect(collectPostBean)
            } else {
                val cancelCollectPostBean = CancelCollectPostBean(1, moduleType, id.toString())
                homeArticleDetailViewModel.getCancelCollect(cancelCollectPostBean)
            }

        }

        // 点赞
        ll_like.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100707", "HX_1007", "2", "","","1")
            // When the user is not logged in, the login flow starts and no like request is sent.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                LoginUtil.initLogin(this@HomeArticleDetailActivity)
            } else {
                if (hasLike == true) {
                    val cancelLikePostBean = CancelLikePostBean(1, "2", articleId.toString())
                    homeArticleDetailViewModel.getCancelLike(cancelLikePostBean)

                } else {
                    val likePostBean = LikePostBean("2", articleId)
                    homeArticleDetailViewModel.getLike(likePostBean)
                }
            }

        }

        // 分享
        ll_share.setOnClickListener {
            // Unlike the other events, this one also records the article id.
            UACountUtil.NewCountBtn("HX_100708", "HX_1007", "2", "",articleId.toString(),"1")
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                LoginUtil.initLogin(this@HomeArticleDetailActivity)
            } else {
                // Opens whatever share resource the articleButton response configured.
                OpAdUtil.openAd(shareResource, null, this)
            }

        }

        // 底部button
        tv_consult.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100706", "HX_1007", "2", "","","1")
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                LoginUtil.initLogin(this@HomeArticleDetailActivity)
            } else {
                OpAdUtil.openAd(materialResource, null, this)
            }
        }

        // 监听滑动
        Handler().postDelayed({
            // Scroll events in the first 500 ms are not observed, so the sticky bar and bottom
            // event stay untouched until then.
            rc_article_detail.addOnScrollListener(scrollListener)
        }, 500)

        // 收藏
        ll_collect.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100702", "HX_1007", "2", "","","1")
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                LoginUtil.initLogin(this@HomeArticleDetailActivity)
            } else {
                if (hasCollect == 0) {
                    // Collects the page's own article using module type "2", the same value the
                    // like requests use.
                    val collectPostBean = CollectPostBean("2", articleId)
                    homeArticleDetailViewModel.getCollect(collectPostBean)
                } else {
                    val cancelCollectPostBean = CancelCollectPostBean(1, "2", articleId.toString())
                    homeArticleDetailViewModel.getCancelCollect(cancelCollectPostBean)
                }
            }
        }
    }

    private fun initVlayout() {
        layoutManager = VirtualLayoutManager(this)
        rc_article_detail.layoutManager = layoutManager
        delegateAdapter = DelegateAdapter(layoutManager, true)
        rc_article_detail.adapter = delegateAdapter
        // The recycled view pool comes from the view model.
        rc_article_detail.setRecycledViewPool(homeArticleDetailViewModel.setViewPool())
    }


    private fun initAdapter() {
        homeArticleContentVAdapter = homeArticleDetailViewModel.initArticleAdapter(this)
        homeRelatedCourseVAdapter = homeArticleDetailViewModel.initRelatedCourse(this)
        homeRelatedArticleVAdapter = homeArticleDetailViewModel.initRelatedArticle(this)
        homeArticleContentHeaderVAdapter = homeArticleDetailViewModel.initArticleHeaderAdapter(this)

        // The order the adapters are added sets the on-screen order: header, content, related
        // courses, related articles. Position 0 is therefore the header item, which getHeight and
        // getDistance measure.
        delegateAdapter?.addAdapter(homeArticleContentHeaderVAdapter)
        delegateAdapter?.addAdapter(homeArticleContentVAdapter)
        delegateAdapter?.addAdapter(homeRelatedCourseVAdapter)
        delegateAdapter?.addAdapter(homeRelatedArticleVAdapter)

    }


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // getHeight returns 0 when item 0 is off screen, so the measurement is retried on
            // later scrolls until it succeeds.
            if (headerHeight == 0) {
                headerHeight = getHeight()
            }
            // For example, with headerHeight 400, a distance of 650 shows the author bar and
            // collect button, while 150 shows the plain title.
            if (getDistance() > headerHeight) { // 滚动距离超过头部高度时显示悬停栏
                ll_header.visibility = View.VISIBLE
                tv_title.visibility = View.GONE
                ll_collect.visibility = View.VISIBLE
            } else {
                ll_header.visibility = View.GONE
                ll_collect.visibility = View.GONE
                tv_title.visibility = View.VISIBLE

            }

            // This fires on every scroll callback made at the bottom, so the event can be logged
            // more than once.
            if (isSlideToBottom(recyclerView)) {
                UACountUtil.NewCountBtn("HX_100709", "HX_1007", "2", "",articleId.toString(),"4")

            }
        }
    }

    /**
     * recycleView的滚动距离
     *
     * @return RecyclerView的滚动距离
     */
    private fun getDistance(): Int {
        // Estimates the scroll offset from the first visible item. If item 0 is first, the offset
        // is -top: a top of -150 gives 150. Otherwise header0Height is 0, so the offset is
        // firstPos times that item's height minus its top: position 2, height 300 and top -50 give
        // 650. It returns 0 when the first view is not found.
        val manager = rc_article_detail.layoutManager as VirtualLayoutManager
        val firstPos = manager.findFirstVisibleItemPosition()
        val header0Height: Int
        if (firstPos == 0) {
            header0Height = manager.findViewByPosition(0)!!.height
        } else {
            header0Height = 0
        }
        val firstView = manager.findViewByPosition(firstPos)
        if (null != firstView) {
            val itemHeight = firstView.height
            return if (firstPos == 0) {
                firstPos * itemHeight - firstView.top
            } else {
                firstPos * itemHeight - firstView.top + header0Height
            }
        }
        return 0
    }

    /**
     * Returns item 0's height while it is the first visible item, and 0 otherwise.
     */
    private fun getHeight(): Int {
        val manager = rc_article_detail.layoutManager as VirtualLayoutManager
        val firstPos = manager.findFirstVisibleItemPosition()
        var header0Height = 0
        if (firstPos == 0) {
            header0Height = manager.findViewByPosition(0)!!.height
        }
        return header0Height
    }

    /**
     * A value of 1 gives the "collected" background, text and grey text color; every other value
     * gives the collect-prompt style.
     */
    private fun setCollect(hasCollect: Int) {
        if (hasCollect == 1) {
            ll_collect.background = ResourcesUtils.getDrawable(this, R.drawable.home_cor4_f4f4f4)
            tv_collect.text = ResourcesUtils.getString(this, R.string.home_has_collect)
            tv_collect.setTextColor(ResourcesUtils.getColor(this, R.color.home_999999))
        } else {
            ll_collect.background = ResourcesUtils.getDrawable(this, R.drawable.home_cor4_ee4055)
            tv_collect.text = ResourcesUtils.getString(this, R.string.home_collect)
            tv_collect.setTextColor(ResourcesUtils.getColor(this, R.color.core_ffffff))
        }
    }

    /**
     * 是否滑到底部
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        // At the bottom when extent plus offset reaches range; for example, 1000 + 2000 >= 3000
        // returns true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }
}
