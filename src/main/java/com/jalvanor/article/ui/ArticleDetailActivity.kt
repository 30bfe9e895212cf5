/*
 * Shows one article's detail screen: a RecyclerView whose VirtualLayoutManager and single
 * DelegateAdapter stack seven sub-adapters built by ArticleDetailViewModel, an embedded VideoView,
 * and a bottom bar for like, collect, share, follow and comment input. onCreate runs a fixed
 * sequence: route injection, EventBus registration, views, player, layout, adapters, the first
 * requests, the LiveData observers and then the click listeners. Click handlers only record what
 * was acted on (typeLike, chosePosition, choseLevel, the chosen ReplyData) and fire a view-model
 * request. The matching observer reads those fields back to decide which icon, row or count to
 * change. Comments are paged through pageIndex, orderType, endTime and addReplyArray, and a
 * RefreshReply event reloads a single comment row.
 */
package com.jalvanor.article.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videocontroller.impl.ShareListener
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.jalvanor.api.article.model.RefreshReply
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleTotal
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.article.R
import com.jalvanor.article.adapter.ArticleCommentVAdapter
import com.jalvanor.article.adapter.ArticleContentHeaderVAdapter
import com.jalvanor.article.adapter.ArticleContentVAdapter
import com.jalvanor.article.adapter.ArticleVideoContentVAdapter
import com.jalvanor.article.adapter.CommentVAdapter
import com.jalvanor.article.adapter.RelatedArticleVAdapter
import com.jalvanor.article.adapter.RelatedCourseVAdapter
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.dialog.CommentInputDialog
import com.jalvanor.article.dialog.CommentViewModel
import com.jalvanor.core.extension.Format
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.util.VideoUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.utils.OpAdUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 文章详情
 */
class ArticleDetailActivity : BaseActivity() {
    /**
     * Filled by ARouter.inject in onCreate from the route extras and stays 0 if none was passed;
     * every request and every like, collect and comment body on this screen is built from it.
     */
    @Autowired
    @JvmField
    var articleId: Long = 0L

    /**
     * Injected by ARouter in onCreate together with articleId.
     */
    @Autowired
    @JvmField
    var seamlessPlay: Boolean = false

    /**
     * When true, initVideoView always builds a new VideoView and a finishing onPause releases it.
     * When false and fenceCode names a player held by VideoViewManager, that player is reused and
     * survives this screen.
     */
    @JvmField
    var videoNeedRelease = true

    /**
     * Key used to look up a shared player in VideoViewManager; while it is empty, initVideoView
     * skips the lookup and creates a new VideoView.
     */
    @JvmField
    var fenceCode: String = ""

    /**
     * Koin-provided; it both creates the sub-adapters in initAdapter and exposes every LiveData
     * observed in setUpData. It is internal rather than private, so other code in the module can
     * reach it.
     */
    internal val homeArticleDetailViewModel by viewModel<ArticleDetailViewModel>()
    /**
     * Both resources are lateinit and set only by the articleButton observer; each handler that
     * opens them checks isInitialized first and does nothing before that response.
     */
    private lateinit var shareResource: ResourceData
    private lateinit var materialResource: ResourceData

    /**
     * Refetches a single comment after a RefreshReply event; its detail result is written into row
     * refreshPosition.
     */
    private val commentDetailViewModel by viewModel<CommentDetailViewModel>()


    /**
     * Uploads images and posts comments for CommentInputDialog; a posted comment goes to
     * saveComment, and an uploaded image triggers the text post that carries it.
     */
    private val commentViewModel by viewModel<CommentViewModel>()
    val VIEW_NAME_PLAYER_CONTAINER: String = "player_container"

    private lateinit var homeRelatedCourseVAdapter: RelatedCourseVAdapter
    private lateinit var homeRelatedArticleVAdapter: RelatedArticleVAdapter
    internal lateinit var homeArticleContentHeaderVAdapter: ArticleContentHeaderVAdapter
    internal lateinit var homeArticleContentVAdapter: ArticleContentVAdapter
    internal lateinit var articleVideoContentVAdapter: ArticleVideoContentVAdapter
    internal lateinit var homeArticleCommentVAdapter: ArticleCommentVAdapter
    private lateinit var homeCommentVAdapter: CommentVAdapter
    /**
     * Nullable, but both are assigned in initVlayout, which onCreate runs before initAdapter adds
     * the sub-adapters.
     */
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Only written in onScrolled, and only while it is still 0; the height getter returns 0 unless
     * item 0 is the first visible, so the capture is retried on later scrolls.
     */
    private var headerHeight: Int = 0//头部文章高度
    /**
     * Nullable because a finishing onPause clears it; after that, onDestroy and onResume see null.
     */
    internal var mVideoView: VideoView<AbstractPlayer>? = null
    lateinit var controller: StandardVideoController
    internal lateinit var cancelFollowDialog: CancelFollowDialog
    /**
     * Read by both avatar click handlers to open the user centre; it has to be assigned before
     * either is tapped, because reading an unassigned lateinit throws.
     */
    internal lateinit var followUserId: String //用户id
    /**
     * Mirrors the last attentation result; setFollow treats 0 as not followed and any other value
     * as followed.
     */
    internal var hasFollow: Int = 0 //是否关注  0:未关注 1:已关注
    /**
     * Chooses between the collect and cancel requests in the collect click; it only changes after
     * the server reports success.
     */
    internal var hasCollect = 0 //是否收藏 0:未收藏 1:已收藏
    /**
     * Article-level like state only; the like observer writes it when typeLike is 0, and both
     * article like buttons read it to choose like or cancel.
     */
    private var hasLike = false//是否点赞
    /**
     * All like requests share one like LiveData, so this must be set before each request; the
     * observer branches on it. For example, a comment like sets 1, and a true result then
     * increments choseReplyData.likeCount.
     */
    private var typeLike = 0//点赞类型 0:文章点赞 1:评论点赞 2:回复点赞
    /**
     * Shared by the like, reply and comment-input flows; the last handler to run wins, and
     * saveComment and the like observer read it as the row index to update.
     */
    private var chosePosition = 0//选择的父评论位置
    private var chosePostion = 0
    /**
     * Set by showInputDialog: 0 posts a top-level comment, and any other value makes saveComment
     * insert the new reply into the children of row chosePosition.
     */
    private var choseLevel = 0//当前回复的类型--判断是评论-评论-回复（2）还是评论-回复（1）
    private var commentInputDialog: CommentInputDialog? = null//评论输入框
    /**
     * Row index from the last RefreshReply event; the commentDetailViewModel.detail observer
     * replaces that row.
     */
    private var refreshPosition = 0//刷新评论的位置
    private var childPosition = 0//选择的子评论位置
    /**
     * IDs of top-level comments posted from this screen; it is sent with every getReplyPage call
     * and cleared only when the sort order changes.
     */
    private var addReplyArray = ArrayList<Long>()//当前新增评论数组,会随刷新评论功能置0
    /**
     * Starts at 1; load-more increments it, a failed page decrements it again, and a sort change
     * resets it to 1.
     */
    private var pageIndex = 1//评论页数 重新获取置1
    /**
     * Sort sent to getReplyPage; it starts at 2 and is replaced by the value the comment-header
     * adapter reports in onChoseType.
     */
    private var orderType = 2//排序类型
    /**
     * Cut-off time for comment paging; set in onCreate and reset on each sort change, so later
     * pages of the same listing share it.
     */
    private lateinit var endTime: String//最后时间 重新获取置为当前时间
    /**
     * Set by replyClickLike and read by the like observer when typeLike is 1; the observer mutates
     * this object in place, so the adapter row that holds it shows the change.
     */
    private lateinit var choseReplyData: ReplyData//评论点赞评论
    private lateinit var childReplyData: ReplyData//评论点赞子评论

    /**
     * Handed to the player's TitleView in initVideoView, so the share action in the video controls
     * opens the same share resource as the bottom bar.
     */
    private val shareListener: ShareListener = object : ShareListener {
        override fun onClickShare() {
            // shareResource is lateinit and is assigned only when the article-button data arrives.
            // Every share and consult click does nothing until that response has been received.
            if (!::shareResource.isInitialized) return
            OpAdUtil.openAd(shareResource, null, this@ArticleDetailActivity)
        }
    }
    /**
     * The order matters: injection must precede setUp, which sends articleId; initVlayout must
     * precede initAdapter, which adds to delegateAdapter; and the adapters and player must exist
     * before setListener assigns callbacks to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_detail_activity)
        UACountUtil.NewCountBtn("HX_100701", "HX_1007", "2", "", "", "2")
        // Fills articleId and seamlessPlay from the route; before this line both still hold their
        // defaults.
        ARouter.getInstance().inject(this)//拿取跳转参数
        EventBus.getDefault().register(this)
        // Fixes the cut-off time for the first comment page requested in setUp.
        endTime = Date().Format()
        initView()
        initRefreshLayout()
        initVideoView()
        initVlayout()
        initAdapter()//初始化自适应布局的adapter
        setUp()
        setUpData()
        setListener()
    }

    //头部刷新
    private fun initRefreshLayout() {
        // Only load-more is used on this layout: pull-to-refresh is switched off, and automatic
        // load-more fires when the list reaches the bottom, but not while it is shorter than one
        // screen.
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setDisableContentWhenLoading(false)//是否在加载的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableRefresh(false)//是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableAutoLoadMore(true)//是否在列表滚动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setFooterTriggerRate(1.0f)//设置加载更多的高度触发比率
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableNestedScroll(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).isFocusableInTouchMode = true
    }

    /**
     * After a finishing onPause has nulled mVideoView, this release does nothing; the unregister
     * pairs with the register in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text =
                ResourcesUtils.getString(this, R.string.article_title)
        // The consult image is loaded as an animated GIF from a bundled mipmap; its click opens
        // materialResource.
        GlideUtils.loadImageAsGif(this, R.mipmap.article_consult, findViewById(R.id.img_consult))

    }

    private fun initVlayout() {
        layoutManager = VirtualLayoutManager(this@ArticleDetailActivity)
        findViewById<RecyclerView>(R.id.rc_article_detail).layoutManager = layoutManager
        // The view pool comes from the view model, so view types can be recycled across the
        // sub-adapters.
        findViewById<RecyclerView>(R.id.rc_article_detail).setRecycledViewPool(homeArticleDetailViewModel.setViewPool())
        layoutManager!!.setRecycleOffset(6000)

        delegateAdapter = DelegateAdapter(layoutManager, false)
    }

    private fun initAdapter() {
        // Each sub-adapter is built by the view model with this activity and kept in a field,
        // because its callbacks are assigned later in setListener and its lists are mutated by the
        // observers.
        homeArticleContentVAdapter = homeArticleDetailViewModel.initArticleAdapter(this)
        homeRelatedCourseVAdapter = homeArticleDetailViewModel.initRelatedCourse(this)
        homeRelatedArticleVAdapter = homeArticleDetailViewModel.initRelatedArticle(this)
        homeArticleContentHeaderVAdapter = homeArticleDetailViewModel.initArticleHeaderAdapter(this)
        homeArticleCommentVAdapter = homeArticleDetailViewModel.initCommentHead(this)
        homeCommentVAdapter = homeArticleDetailViewModel.initArticleComment(this)
        articleVideoContentVAdapter = homeArticleDetailViewModel.initArticleVideo(this)
        // The comment list adapter receives the fragment manager, presumably for dialogs it shows
        // itself.
        homeCommentVAdapter.setFragmentManager(supportFragmentManager)

        // The order of addAdapter calls is the on-screen order from top to bottom, so the header
        // adapter owns position 0. onScrolled relies on that: a first visible position above 0
        // means the header has scrolled away.
        delegateAdapter?.addAdapter(homeArticleContentHeaderVAdapter)
        delegateAdapter?.addAdapter(articleVideoContentVAdapter)
        delegateAdapter?.addAdapter(homeArticleContentVAdapter)
        delegateAdapter?.addAdapter(homeRelatedCourseVAdapter)
        delegateAdapter?.addAdapter(homeRelatedArticleVAdapter)
        delegateAdapter?.addAdapter(homeArticleCommentVAdapter)
        delegateAdapter?.addAdapter(homeCommentVAdapter)
        findViewById<RecyclerView>(R.id.rc_article_detail).adapter = delegateAdapter
    }


    /**
     * Must run after initAdapter and initVideoView, because it assigns callbacks on the
     * sub-adapters and adds a state listener to mVideoView.
     */
    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<CircleImageView>(R.id.img_video_avater).setOnClickListener {
            UACountUtil.NewCountBtn("HX_101104", "HX_1011", "2", "", "", "1")
            ARouter.getInstance().build("/me/center").withString("userId", followUserId).navigation()
        }

        // Adds fullScreenChangeListener only when the player has no listener list or fewer than
        // two listeners; a reused player that already holds two does not get it.
        if ((mVideoView?.mOnStateChangeListeners == null || mVideoView?.mOnStateChangeListeners?.size!! < 2)) {
            mVideoView?.addOnStateChangeListener(fullScreenChangeListener)
        }
        // Both follow buttons hand the work to listener objects built with this activity; the
        // header adapter's follow action gets a third.
        findViewById<TextView>(R.id.tv_video_follow).setOnClickListener(FollowClickListener(this))
        //头部关注
        homeArticleContentHeaderVAdapter.onAttentation = FollowActionListener(this)
        findViewById<CircleImageView>(R.id.img_header).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100714", "HX_1007", "2", "$articleId", "", "1")
            ARouter.getInstance().build("/me/center").withString("userId", followUserId).navigation()
        }
        findViewById<LinearLayout>(R.id.ll_attention).setOnClickListener(FollowLoginClickListener(this))

        /**
         * 文章部分
         */
        //点赞
        findViewById<LinearLayout>(R.id.ll_article_like).setOnClickListener {
            // typeLike is reset before the login check, so the next like result is treated as
            // article-level even if the last tap was on a comment.
            typeLike = 0
            UACountUtil.NewCountBtn("HX_100707", "HX_1007", "2", "", "", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickListener
            }
            // Article likes send type "2" with articleId, while comment likes send "4" with the
            // reply id; hasLike decides between like and cancel.
            if (hasLike) {
                val cancelLikePostBean = CancelLikePostBean(1, "2", articleId.toString())
                homeArticleDetailViewModel.getCancelLike(cancelLikePostBean)
            } else {
                val likePostBean = LikePostBean("2", articleId)
                homeArticleDetailViewModel.getLike(likePostBean)
            }
        }
        //图文点赞
        articleVideoContentVAdapter.onClickLike = setOnClickLike@{
            UACountUtil.NewCountBtn("HX_100707", "HX_1007", "2", "", "", "1")
            typeLike = 0
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickLike
            }
            if (hasLike) {
                val cancelLikePostBean = CancelLikePostBean(1, "2", articleId.toString())
                homeArticleDetailViewModel.getCancelLike(cancelLikePostBean)
            } else {
                val likePostBean = LikePostBean("2", articleId)
                homeArticleDetailViewModel.getLike(likePostBean)
            }
        }
        //图文分享
        articleVideoContentVAdapter.onClickShare = setOnClickShare@{
            UACountUtil.NewCountBtn("HX_101108", "HX_1007", "2", "", "", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickShare
            }
            if (!::shareResource.isInitialized) return@setOnClickShare
            OpAdUtil.openAd(shareResource, null, this)
        }
        //图文资源位
        articleVideoContentVAdapter.onClickConsult = setOnClickConsult@{
            UACountUtil.NewCountBtn("HX_101109", "HX_1007", "2", "", "", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickConsult
            }
            if (!::materialResource.isInitialized) return@setOnClickConsult
            OpAdUtil.openAd(materialResource, null, this)
        }
        //分享
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100708", "HX_1007", "2", "", "$articleId", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickListener
            }
            if (!::shareResource.isInitialized) return@setOnClickListener
            OpAdUtil.openAd(shareResource, null, this)
        }
        //图文资源位
        findViewById<ImageView>(R.id.img_consult).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100706", "HX_1007", "2", "", "", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickListener
            }
            if (!::materialResource.isInitialized) return@setOnClickListener
            OpAdUtil.openAd(materialResource, null, this)
        }
        //收藏
        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100702", "HX_1007", "2", "", "", "1")
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(this@ArticleDetailActivity)
                return@setOnClickListener
            }
            if (hasCollect == 0) {//未收藏
                val collectPostBean = CollectPostBean("2", articleId)
                homeArticleDetailViewModel.getCollect(collectPostBean)
            } else { //已收藏
                val cancelCollectPostBean = CancelCollectPostBean(1, "2", articleId.toString())
                homeArticleDetailViewModel.getCancelCollect(cancelCollectPostBean)
            }
        }
        /**
         * 评论部分
         */
        //跳到输入框
        findViewById<LinearLayout>(R.id.ll_input).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100711", "HX_1007", "2", "", "", "1")
            // Position 0, level 0 and no reply ids mark a top-level comment, so saveComment
            // prepends it to the list instead of nesting it.
            showInputDialog(0, 0, null, null, null)
        }
        //输入框回复
        homeCommentVAdapter.onClick = setOnClick@{ position, data ->
            if (data.replyLevel == 1) {
                showInputDialog(position, data.replyLevel, data.id, null, data.replyUserNickName)
            } else {
                showInputDialog(position, data.replyLevel, data.replyId, data.id, data.replyUserNickName)
            }
        }
        //点赞评论
        homeCommentVAdapter.onClickLike = setOnClickLike@{ position, data ->
            replyClickLike(position, data)

        }
        //点赞回复
        homeCommentVAdapter.onChildClickLike = { position, childPosition, data ->
            replyChildClickLike(position, childPosition, data)
        }
        //回复
        homeCommentVAdapter.onChildClickReply = { position, childPotiton, data ->
            showInputDialog(position, data.replyLevel, data.replyId, data.id, data.replyUserNickName)
        }
        //选择排序评论
        homeArticleCommentVAdapter.onChoseType = {
            orderType = it
            pageIndex = 1
            endTime = Date().Format()
            addReplyArray.clear()
            findViewById<SmartRefreshLayout>(R.id.refresh_reply).setNoMoreData(false)
            // Changing the sort order restarts paging: page 1, a new cut-off time, an empty list of
            // locally added IDs and load-more enabled again. Because pageIndex is 1, the observer
            // replaces the list instead of appending.
            homeArticleDetailViewModel.getReplyPage(articleId, orderType, pageIndex, 2,
                    addReplyArray, endTime)
        }
        //加载更多评论
        findViewById<SmartRefreshLayout>(R.id.refresh_reply).setOnLoadMoreListener {
            // The page number is raised before the request; if the response is null, the replyPage
            // observer lowers it again so the same page is retried.
            ++pageIndex
            homeArticleDetailViewModel.getReplyPage(articleId, orderType, pageIndex, 2,
                    addReplyArray, endTime)
        }


    }

    /**
     * 发评论后刷新
     */
    private fun saveComment(saveReply: ReplyData) {
        // A non-zero choseLevel inserts the new reply at the front of row chosePosition's children
        // and redraws it with the "children" payload. Level 0 records its id in addReplyArray and
        // prepends it as a new row. In both cases the total in the comment header grows by one.
        UACountUtil.NewCountBtn("HX_100712", "HX_1007", "2", "", "", "1")
        if (choseLevel != 0) {
            // chosePosition must still be a valid index into the comment list; it is the row that
            // was tapped when the input dialog was opened.
            val choseComment = homeCommentVAdapter.list[chosePosition]
            if (choseComment.children == null) {
                choseComment.children = arrayListOf()
            }
            choseComment.children.add(0, saveReply)
            homeCommentVAdapter.notifyItemChanged(chosePosition, "children")
        } else {
            addReplyArray.add(saveReply.id)
            homeCommentVAdapter.addListBeanAtStart(saveReply)
        }
        // The comment header adapter's first item must be an ArticleTotal; the cast throws
        // otherwise. For example, a replyCount of 12 becomes 13.
        val comment = homeArticleCommentVAdapter.list[0] as ArticleTotal
        comment.replyCount = comment.replyCount + 1
        homeArticleCommentVAdapter.replaceItem(comment, 0, "tab")
        // Drops the dialog, so the next showInputDialog builds a new one with fresh callbacks and
        // no selected image.
        clearInputDialog()
    }

    //点赞子评论
    private fun replyChildClickLike(position: Int, childPosition: Int, data: ReplyData) {
        // Stores the parent row, child index and child reply with typeLike 2; the like observer
        // then changes childReplyData and redraws the parent row.
        chosePosition = position
        this.childPosition = childPosition
        childReplyData = data
        typeLike = 2
        if (data.isLike) {
            val cancelLikePostBean = CancelLikePostBean(1, "4", data.id.toString())
            homeArticleDetailViewModel.getCancelLike(cancelLikePostBean)
        } else {
            val likePostBean = LikePostBean("4", data.id)
            homeArticleDetailViewModel.getLike(likePostBean)
        }
    }

    //点赞评论
    private fun replyClickLike(position: Int, data: ReplyData) {

        // Stores the row and reply with typeLike 1 before the request, because the shared like
        // observer reads them when the result arrives.
        chosePosition = position
        choseReplyData = data
        typeLike = 1
        if (data.isLike) {
            val cancelLikePostBean = CancelLikePostBean(1, "4", data.id.toString())
            homeArticleDetailViewModel.getCancelLike(cancelLikePostBean)
        } else {
            val likePostBean = LikePostBean("4", data.id)
            homeArticleDetailViewModel.getLike(likePostBean)
        }
    }

    //跳转输入框
    private fun showInputDialog(position: Int, replylevel: Int, replyid: Long?, secondId: Long?, replyUser: String?) {
        // The dialog is built once and its upload and post callbacks are bound once; every call
        // resets the hint and the reply target. For example, replying to "Ann" shows the
        // article_reply_user hint, and an empty or null name falls back to article_input_hint.
        chosePosition = position
        choseLevel = replylevel
        if (commentInputDialog == null) {
            commentInputDialog = CommentInputDialog()
            commentInputDialog?.postImage = {
                commentViewModel.postImage(it)
            }
            commentInputDialog?.postComment = {
                commentViewModel.postComment(it)
            }
        }
        if (!replyUser.isNullOrEmpty()) {
            commentInputDialog?.setHintText(getString(R.string.article_reply_user, replyUser))
        } else {
            commentInputDialog?.setHintText(getString(R.string.article_input_hint))
        }
        // commentInputDialog is non-null here, since the block above creates it when it is
        // missing.
        commentInputDialog!!.setCommentId(articleId)
                .setReplyId(replyid)
                .setReplyPosition(position)
                .setReplyLevel(replylevel)
                .setSecondId(secondId)
                .setReplyType(2)
        commentInputDialog?.show(supportFragmentManager, "comment_input")
    }

    /**
     * Releases the dialog's selected image before dropping the reference.
     */
    private fun clearInputDialog() {
        commentInputDialog?.destroySelectImg()
        commentInputDialog = null
    }

    /**
     * 获取数据刷新UI
     */
    private fun setUpData() {

        // Article data is handled by ArticleObserver, which receives this activity and can set the
        // internal fields and adapters.
        homeArticleDetailViewModel.article.observe(this@ArticleDetailActivity, ArticleObserver(this))

        homeArticleDetailViewModel.error.observe(this@ArticleDetailActivity) {
            FollowIosToast.myToast(this@ArticleDetailActivity, it)
        }

        // Each emission is appended to the end of the adapter's list, without clearing what is
        // already there.
        homeArticleDetailViewModel.course.observe(this@ArticleDetailActivity) {
            homeRelatedCourseVAdapter.addListBeanAtEnd(it)
        }

        homeArticleDetailViewModel.relatedArticle.observe(this@ArticleDetailActivity) {
            homeRelatedArticleVAdapter.addListBeanAtEnd(it)
        }

        // A true result sets hasCollect to 1 and switches the icon; a false result only shows a
        // toast and leaves the state unchanged.
        homeArticleDetailViewModel.collect.observe(this@ArticleDetailActivity) {
            if (it) {
                FollowIosToast.myToast(this@ArticleDetailActivity, "\u6536\u85cf\u6210\u529f")
                hasCollect = 1
                setCollect(hasCollect)
            } else FollowIosToast.myToast(this@ArticleDetailActivity, "\u6536\u85cf\u5931\u8d25")
        }

        // Branches on typeLike, which the last like tap set: 0 is the article, 1 is a top-level
        // comment, and any other value is a child reply.
        homeArticleDetailViewModel.like.observe(this@ArticleDetailActivity) {
            when (typeLike) {
                0 -> {
                    hasLike = it
                    if (it) {
                        // The first item of the video adapter is treated as an Article; the
                        // isNotEmpty checks skip the update for articles without a video row.
                        if (articleVideoContentVAdapter.list.isNotEmpty()) (articleVideoContentVAdapter.list[0] as Article).hasGood = 1
                        findViewById<ImageView>(R.id.img_article_like).setImageResource(R.mipmap.article_like_sel)
                    } else {
                        if (articleVideoContentVAdapter.list.isNotEmpty()) (articleVideoContentVAdapter.list[0] as Article).hasGood = 0
                        findViewById<ImageView>(R.id.img_article_like).setImageResource(R.mipmap.article_like_nor)

                    }
                    if (articleVideoContentVAdapter.list.isNotEmpty()) articleVideoContentVAdapter.notifyItemChanged(0, "like")
                }

                1 -> {
                    // The count follows the returned state, not the previous one. For example,
                    // likeCount 5 becomes 6 on true and 4 on false.
                    var choseReply = choseReplyData
                    choseReply.isLike = it
                    if (it) {
                        choseReply.likeCount = choseReply.likeCount + 1
                    } else {
                        choseReply.likeCount = choseReply.likeCount - 1
                    }
                    homeCommentVAdapter.notifyItemChanged(chosePosition, "like")
                }
                else -> {
                    // The child is updated in place, and then the parent row at chosePosition is
                    // redrawn with the "children" payload, since the child has no row of its own.
                    var choseChild = childReplyData
                    choseChild.isLike = it
                    if (it) {
                        choseChild.likeCount = choseChild.likeCount + 1
                    } else {
                        choseChild.likeCount = choseChild.likeCount - 1
                    }
                    homeCommentVAdapter.notifyItemChanged(chosePosition, "children")
                }

            }
        }

        // Mirror of the collect observer: only a true result resets hasCollect to 0 and restores
        // the normal icon.
        homeArticleDetailViewModel.cancelCollect.observe(this@ArticleDetailActivity) {
            if (it) {
                FollowIosToast.myToast(this@ArticleDetailActivity, "\u53d6\u6d88\u6210\u529f")
                hasCollect = 0
                setCollect(hasCollect)
            } else FollowIosToast.myToast(this@ArticleDetailActivity, "\u53d6\u6d88\u5931\u8d25")
        }

        // A non-zero value means followed. It is written into the header row's Article when that
        // row exists, then into hasFollow, and then setFollow updates the bar and video buttons.
        homeArticleDetailViewModel.attentation.observe(this@ArticleDetailActivity) {
            if (it != 0) {
                FollowIosToast.myToast(this@ArticleDetailActivity, "\u5173\u6ce8\u6210\u529f")
            } else FollowIosToast.myToast(this@ArticleDetailActivity, "\u53d6\u6d88\u5173\u6ce8")
            if (homeArticleContentHeaderVAdapter.itemCount != 0) {
                val data = homeArticleContentHeaderVAdapter.list[0] as Article
                data.hasFollow = it
                homeArticleContentHeaderVAdapter.notifyItemChanged(0, data)
            }
            hasFollow = it
            setFollow(it)
        }

        // Until this first arrives, every share and consult handler returns early.
        homeArticleDetailViewModel.articleButton.observe(this@ArticleDetailActivity) {
            shareResource = it.shareConfigRes
            materialResource = it.materialConfigResource
        }

        homeArticleDetailViewModel.replyPage.observe(this@ArticleDetailActivity) {
            // A failed request ends the load-more, and the page is asked for again on the next one.
            if (it == null) {
                if (pageIndex > 1) pageIndex--
                findViewById<SmartRefreshLayout>(R.id.refresh_reply).finishLoadMore(false)
                return@observe
            }
            // An empty resultObj still replaces the list on page 1, which clears the comments
            // shown before.
            if (pageIndex == 1) {
                homeCommentVAdapter.replaceList(it.resultObj)
            } else homeCommentVAdapter.addListAtEnd(it.resultObj)
            // Once the server reports no next page, load-more is marked finished until the sort
            // order changes.
            if (!it.hasNextPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_reply).setNoMoreData(true)
            }
            // The footer only follows the content after there is at least one comment to follow.
            if (homeCommentVAdapter.itemCount > 0) {
                findViewById<SmartRefreshLayout>(R.id.refresh_reply).setEnableFooterFollowWhenNoMoreData(true)
            }
            // Ends the load-more animation and reports success; the null branch above reports
            // failure.
            findViewById<SmartRefreshLayout>(R.id.refresh_reply).finishLoadMore()
        }

        commentDetailViewModel.detail.observe(this@ArticleDetailActivity) {
            // refreshPosition is the row index recorded by the last RefreshReply event. A failed
            // request leaves the row as it is.
            homeCommentVAdapter.replaceItem(it ?: return@observe, refreshPosition, "all")
        }

        // A null result only shows a toast; on success saveComment inserts the reply and discards
        // the input dialog.
        commentViewModel.comment.observe(this@ArticleDetailActivity) {
            if (it == null) {
                FollowIosToast.myToast(this@ArticleDetailActivity, "\u53d1\u8868\u5931\u8d25")
            } else {
                FollowIosToast.myToast(this@ArticleDetailActivity, "\u53d1\u8868\u6210\u529f")
                saveComment(it)
            }
        }
        // The upload result is wrapped in a one-item list and combined with the dialog's text into
        // a post body. commentInputDialog must still exist when the upload finishes.
        commentViewModel.postImage.observe(this@ArticleDetailActivity) {

            val list = arrayListOf<String>().apply {
                add(it)
            }
            val commentPostBean = commentInputDialog?.getCommentPostBean(list)
            commentViewModel.postComment(commentPostBean!!)

        }
        // Shows the blocking loading view while a comment or image request is running.
        commentViewModel.dataLoading.observe(this@ArticleDetailActivity) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * 网络请求
     */
    private fun setUp() {
        // All three requests use the articleId injected in onCreate.
        homeArticleDetailViewModel.getArticle(articleId.toString())
        homeArticleDetailViewModel.getArticleButton(articleId)
        // The first page uses pageIndex 1, orderType 2 and the endTime set in onCreate, so the
        // replyPage observer replaces the list.
        homeArticleDetailViewModel.getReplyPage(articleId, orderType, pageIndex, 2,
                addReplyArray, endTime)
        cancelFollowDialog = CancelFollowDialog()
    }

    /**
     * A value of 1 shows the selected icon, and any other value shows the normal one.
     */
    internal fun setCollect(hasCollect: Int) {
        if (hasCollect == 1) {
            findViewById<ImageView>(R.id.img_collect).setImageResource(R.mipmap.article_collect_sel)
        } else findViewById<ImageView>(R.id.img_collect).setImageResource(R.mipmap.article_collect_nor)
    }


    /**
     * 关注变化
     */
    internal fun setFollow(hasFollow: Int) {
        // A value of 0 shows both follow buttons in the unfollowed style; any other value shows
        // the followed text, colour and background on both.
        if (hasFollow == 0) {
            findViewById<LinearLayout>(R.id.ll_attention).background =
                    ResourcesUtils.getDrawable(
                            this@ArticleDetailActivity, R.drawable.article_cor4_ee4055)
            findViewById<TextView>(R.id.tv_attentation).text = ResourcesUtils.getString(this@ArticleDetailActivity, R.string.article_attentation)
            findViewById<TextView>(R.id.tv_attentation).setTextColor(ResourcesUtils.getColor(this@ArticleDetailActivity, R.color.core_ffffff))
            findViewById<TextView>(R.id.tv_video_follow).text = ResourcesUtils.getString(this@ArticleDetailActivity, R.string.article_attentation)
            findViewById<TextView>(R.id.tv_video_follow).setTextColor(ResourcesUtils.getColor(this@ArticleDetailActivity, R.color.core_ffffff))
            findViewById<TextView>(R.id.tv_video_follow).background =
                    ResourcesUtils.getDrawable(
                            this@ArticleDetailActivity, R.drawable.article_cor4_ee4055)
        } else {

            findViewById<LinearLayout>(R.id.ll_attention).background =
                    ResourcesUtils.getDrawable(
                            this@ArticleDetailActivity, R.drawable.article_cor4_f4f4f4)
            findViewById<TextView>(R.id.tv_attentation).text =
                    ResourcesUtils.getString(
                            this@ArticleDetailActivity, R.string.article_has_attentation)
            findViewById<TextView>(R.id.tv_attentation).setTextColor(ResourcesUtils.getColor(this@ArticleDetailActivity, R.color.detail_999999))

            findViewById<TextView>(R.id.tv_video_follow).text = ResourcesUtils.getString(
                    this@ArticleDetailActivity, R.string.article_has_attentation)

            findViewById<TextView>(R.id.tv_video_follow).setTextColor(ResourcesUtils.getColor(
                    this@ArticleDetailActivity, R.color.detail_999999))

            findViewById<TextView>(R.id.tv_video_follow).background =
                    ResourcesUtils.getDrawable(this@ArticleDetailActivity, R.drawable.article_cor4_f4f4f4)
        }
    }

    /**
     * True when the visible extent plus the scrolled offset reaches the total range. For example,
     * extent 1000 plus offset 3000 against range 4000 gives true, and a null view gives false.
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    /**
     * Switches the top bar between the page title and the author header according to the first
     * visible position.
     */
    internal val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The height getter returns item 0's height only while that item is the first visible,
            // and 0 otherwise.
            if (headerHeight == 0) {
                headerHeight = height
            }
            Log.d("header-height-scroll", distance.toString())
            // Position 0 is the header row, so any larger first visible position means the article
            // header has scrolled out of view.
            if (position > 0) {
                findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_attention).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_attention).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            }
            // The event is reported on every onScrolled call made while the list is at the bottom.
            if (isSlideToBottom(recyclerView)) {
                UACountUtil.NewCountBtn("HX_100709", "HX_1007",
                        "2", "", "$articleId",  "4")
            }
        }
    }

    /**
     * 下滑距离
     */
    private val distance: Int
        get(){

            // Estimates the scrolled distance from the first visible view. For example, position 0
            // with top -200 gives 200, and position 3 with height 300 and top -50 gives 950; it
            // only feeds a log line.
            val manager = findViewById<RecyclerView>(R.id.rc_article_detail).layoutManager as VirtualLayoutManager
            val position = manager.findFirstVisibleItemPosition()
            Log.d("header-height-positoin", position.toString())

            var height = 0
            if(position==0) {
                // When position is 0, the view for item 0 has to be laid out, or the non-null
                // assertion throws.
                height= manager.findViewByPosition(0)!!.height
            }
           manager.findViewByPosition(position)?.let {
               return if(position==0)
                   position* it.height - it.top
               else position * it.height - it.top+height
           }
            return 0


        }
    /**
     * Reuses a player from VideoViewManager only when videoNeedRelease is false, fenceCode is set
     * and the manager holds a player for it; otherwise a new VideoView is created. The controller
     * gets the default components plus a TitleView whose share button uses shareListener, and
     * playback is unmuted and not looping.
     */
    private fun initVideoView() {
        mVideoView = if (videoNeedRelease || fenceCode.isEmpty() || getVideoViewManager().get(fenceCode) == null) {
            //重新创建视频视图实例
            VideoView(this)
        } else {
            getVideoViewManager().get(fenceCode) as VideoView<AbstractPlayer>?
        }
        // A reused view may still sit in another container, and addView throws if the view already
        // has a parent.
        VideoUtils.removeViewFormParent(mVideoView)
        findViewById<FrameLayout>(R.id.player_container).addView(mVideoView)
        controller = StandardVideoController(this)
        mVideoView?.setVideoController(controller)
        controller.addDefaultControlComponent(false)
        val titleView = TitleView(this)
        titleView.setShareListener(shareListener)
        controller.addControlComponent(titleView)
        mVideoView?.setMute(false)
        mVideoView?.setLooping(false)


    }

    /**
     * First visible adapter position in the article list; onScrolled compares it with 0 to decide
     * which top bar to show.
     */
    private val position: Int
        get() {
            val manager = findViewById<RecyclerView>(R.id.rc_article_detail).layoutManager as VirtualLayoutManager
            return manager.findFirstVisibleItemPosition()
        }


    /**
     * Height of item 0 while it is the first visible item, and 0 otherwise.
     */
    private val height: Int
        get() {
            val manager = findViewById<RecyclerView>(R.id.rc_article_detail).layoutManager as VirtualLayoutManager
            val position = manager.findFirstVisibleItemPosition()
            var height = 0
            if (position == 0) {
                height = manager.findViewByPosition(position)!!.height
            }
            Log.d("header-height", height.toString())
            return height
        }

    private fun getVideoViewManager(): VideoViewManager {
        return VideoViewManager.instance()
    }

    /**
     * Delivered on the main thread. It records the row to refresh, requests that comment's
     * details, and adds addCount to the header total right away. For example, replyCount 10 with
     * addCount 2 becomes 12 before the detail returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReply(refreshReply: RefreshReply) {
        refreshPosition = refreshReply.position
        commentDetailViewModel.getCommentDetail(refreshReply.replyid)
        val comment = homeArticleCommentVAdapter.list[0] as ArticleTotal
        comment.replyCount = comment.replyCount + refreshReply.addCount
        homeArticleCommentVAdapter.replaceItem(comment, 0, "tab")

    }


    /**
     * When playback completes, this leaves fullscreen and returns to portrait; other state changes
     * are ignored.
     */
    private val fullScreenChangeListener: VideoView.OnStateChangeListener = object : VideoView.OnStateChangeListener {
        override fun onPlayerStateChanged(playerState: Int) {
        }

        override fun onPlayStateChanged(playState: Int) {
            if(playState==VideoView.STATE_PLAYBACK_COMPLETED) {
                UACountUtil.NewCountBtn("HX_101121", "HX_1011", "2", "", "", "5")
                if (mVideoView!!.isFullScreen) {
                    mVideoView?.stopFullScreen()
                    // The orientation is only requested when it differs, which avoids a redundant
                    // configuration request.
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }

                }
            }
        }

    }

    override fun onBackPressed() {
        // The player gets the back press first, for example to leave fullscreen; the activity only
        // closes when the player does not consume it.
        if (mVideoView?.onBackPressed() == true) return
        super.onBackPressed()
    }

    /**
     * When finishing, the player is released if videoNeedRelease is true, unhooked from this
     * activity and set to null. Otherwise it is only paused, which assumes mVideoView is still
     * set.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            mVideoView?.let {
                if (videoNeedRelease) {
                    it.release()
                }
                // Removing the listener and the controller, which was built with this activity,
                // keeps a player that VideoViewManager still holds from calling back into a
                // finished screen.
                it.removeOnStateChangeListener(fullScreenChangeListener)
                it.setVideoController(null)
                mVideoView = null
            }
        } else {
            mVideoView!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the player paused in onPause; after a finishing onPause this is skipped because
        // mVideoView is null.
        mVideoView?.resume()
        if(SPUtils.decodeBoolean("IS_LOGIN")!!){} else {}
    }
}
