/*
 * Shows one reply with its author, text, first image, like and follow state, above a two-tab pager
 * of its replies and its likes. onCreate fills the ids from the intent, builds views and
 * fragments, requests the detail by replyId, then wires observers and listeners. The detail
 * observer stores the result in thisReply, which the like, follow, input and avatar handlers read
 * and change. Like, follow and post results return through LiveData observers that patch thisReply
 * and the tab titles locally instead of refetching. needRefresh and addCount record changes made
 * here, and onDestroy sends them out as a RefreshReply event.
 */
package com.jalvanor.article.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvanor.api.article.model.RefreshReply
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.article.R
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.dialog.CheckImageDialog
import com.jalvanor.article.dialog.CommentInputDialog
import com.jalvanor.article.dialog.CommentViewModel
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.lanmevel.uamodule.util.UACountUtil
import kotlinx.android.synthetic.main.article_comment_detail_activity.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommentDetailActivity : BaseActivity() {
    /**
     * Filled from the "replyId" extra and stays 0 when it is absent; it is the id fetched in setUp
     * and on pull-to-refresh, and it is sent back in RefreshReply.
     */
    @JvmField
    var replyId: Long = 0L

    /**
     * Passed to the input dialog through setCommentId for each reply posted from here.
     */
    @JvmField
    var articleId: Long = 0L

    /**
     * Only read in onDestroy, where it is sent back unchanged inside RefreshReply.
     */
    @JvmField
    var position = 0

    private lateinit var llBack: LinearLayout
    private lateinit var title: TextView
    private lateinit var cancelFollowDialog: CancelFollowDialog
    /**
     * Created on first use in showInputDialog and reused until a post succeeds, when
     * clearInputDialog drops it so the next reply starts with an empty dialog.
     */
    private var commentInputDialog: CommentInputDialog? = null
    private lateinit var replyFragment: CommentDetailReplyFragment
    private lateinit var likeFragment: CommentLikeFragment
    /**
     * Null until the first detail arrives; after that it holds two items, so later detail results
     * skip rebuilding the tabs.
     */
    private var fragmentAdapter: FragmentStateAdapter? = null
    /**
     * Latest loaded detail; null until the first successful load, and most tap handlers return
     * early while it is null.
     */
    private var thisReply: ReplyData? = null
    /**
     * Set by like taps, by a successful post and by replyFragment's onRefresh callback; onDestroy
     * posts the event only when it is true.
     */
    private var needRefresh = false
    /**
     * Number of replies posted successfully from this screen, sent in RefreshReply.
     */
    private var addCount = 0
    private var imgUrlArray: List<String>? = null

    /**
     * Koin resolves each view model lazily, on its first use in setUp or setUpData.
     */
    private val commentDetailViewModel: CommentDetailViewModel by lazy {
        getViewModel<CommentDetailViewModel>()
    }
    private val articleDetailViewModel: ArticleDetailViewModel by lazy {
        getViewModel<ArticleDetailViewModel>()
    }
    private val commentViewModel: CommentViewModel by lazy {
        getViewModel<CommentViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_comment_detail_activity)
        // Must run before setUp, which reads replyId; otherwise the detail is requested for id 0.
        ARouter.getInstance().inject(this)
        // Runs before setUpData and setListener, because both use replyFragment, likeFragment and
        // cancelFollowDialog created here.
        initView()
        initRefreshLayout()
        setUp()
        setUpData()
        setListener()
    }

    private fun setUp() {
        commentDetailViewModel.getCommentDetail(replyId)
    }

    private fun setUpData() {
        commentDetailViewModel.detail.observe(this, Observer { detail ->
            // A failed request ends the refresh, and the comment shown stays.
            if (detail == null) {
                smartRefreshLayout.finishRefresh(false)
                return@Observer
            }
            thisReply = detail
            if (!detail.replyUserImage.isNullOrEmpty()) {
                GlideUtils.loadImageView(
                    this, detail.replyUserImage, img_avater
                )
            }
            tv_input_default.text =
                getString(R.string.article_reply_user, detail.replyUserNickName)
            tv_username?.text = detail.replyUserNickName
            tv_content?.text = detail.content
            imgUrlArray = detail.imageUrlList
            // Only the first URL is previewed, and only when the list exists and that URL is
            // non-empty; tapping the preview opens the whole list.
            if (imgUrlArray.isNullOrEmpty() || imgUrlArray?.get(0).isNullOrEmpty()) {
                img_comment?.visibility = View.GONE
            } else {
                img_comment?.visibility = View.VISIBLE
                GlideUtils.loadImageByRounded(
                    this,
                    imgUrlArray?.get(0)!!,
                    img_comment!!,
                    8,
                    0
                )
            }
            tv_reply_time?.text = detail.publishTime
            setLike(detail.isLike, detail.likeCount,detail.likeCountStr)
            if (detail.isOneself) {
                tv_follow?.visibility = View.GONE
            } else {
                tv_follow?.visibility = View.VISIBLE
                setFollow(detail.followed)
            }
            // Tabs and fragment data are set once: a pull-to-refresh updates the header, but the
            // tab titles and the data given to the fragments keep their first values.
            if (fragmentAdapter == null || fragmentAdapter!!.itemCount == 0) {
                val tabList = ArrayList<String>()
                val fragmentList = ArrayList<Fragment>()
                tabList.add(getString(R.string.article_reply_count, detail.replyTotal))
                tabList.add(getString(R.string.article_like_count, detail.likeCount))
                replyFragment.setData(detail)
                likeFragment.setData(detail)
                fragmentList.add(replyFragment)
                fragmentList.add(likeFragment)
                // Returns the same two fragment instances made in initView, so the later calls to
                // replyFragment and likeFragment reach the pages being shown.
                fragmentAdapter = object : FragmentStateAdapter(this) {
                    override fun getItemCount(): Int {
                        return fragmentList.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return fragmentList[position]
                    }
                }
                vp_reply.adapter = fragmentAdapter
                TabLayoutMediator(
                    tab_reply,
                    vp_reply,
                    TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                        tab.text = tabList[position]
                    }
                ).attach()
                // Must come after attach(), which creates the tabs that initTabLayout gives custom
                // views.
                initTabLayout(tabList, tab_reply)
            }
            smartRefreshLayout.finishRefresh()
        })
        // Adjusts the count locally instead of refetching. For example, if likeCount is 5, a like
        // makes it 6, the like tab reads 6 and likeFragment adds an entry; an unlike returns it to
        // 5 and removes it.
        articleDetailViewModel.like.observe(this, Observer { isLike ->
            thisReply!!.isLike = isLike
            if (isLike) {
                thisReply!!.apply { likeCount += 1 }
                likeFragment.addList()
            } else {
                thisReply!!.apply { likeCount -= 1 }
                likeFragment.removeSelf()
            }
            setLike(thisReply?.isLike!!, thisReply?.likeCount!!, thisReply?.likeCountStr)
            resetTab(1, getString(R.string.article_like_count, thisReply?.likeCount))
        })
        articleDetailViewModel.attentation.observe(this, Observer { success ->
            thisReply!!.followed = if (null == success) {
                true
            } else {
                success != 0
            }
            setFollow(thisReply?.followed!!)
        })
        commentViewModel.comment.observe(this, Observer { replyData ->
            if (replyData == null) {
                FollowIosToast.myToast(this, "发表失败")
            } else {
                FollowIosToast.myToast(this, "发表成功")
                saveComment(replyData)
            }
        })
        // A post with an image takes two steps: the upload returns one URL, which is wrapped in a
        // one-item list and sent with the dialog's comment bean.
        commentViewModel.postImage.observe(this, Observer { imgUrl ->
            val urlList = ArrayList<String>()
            urlList.add(imgUrl)
            commentViewModel.postComment(commentInputDialog?.getCommentPostBean(urlList)!!)
        })
    }

    /**
     * The count text is chosen by range. 0 shows the placeholder string, 1 to 9999 shows the
     * number (42 gives "42"), and anything else, such as 12000, shows the server's likeCountStr.
     */
    internal fun setLike(isLike: Boolean, likeCount: Int,likeCountStr: String?) {
        if (isLike) {
            img_like?.setImageResource(R.mipmap.article_comment_like_sel)
            tv_like_count.setTextColor(ResourcesUtils.getColor(this, R.color.article_ff244f))
        } else {
            img_like?.setImageResource(R.mipmap.article_comment_like_nor)
            tv_like_count.setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
        }
        if (likeCount == 0) {
            tv_like_count?.text = ResourcesUtils.getString(this, R.string.article_reply_like)
        } else if (1 <= likeCount && 9999 >=  likeCount){
            tv_like_count?.text = likeCount.toString()
        } else tv_like_count?.text = likeCountStr
    }

    internal fun setFollow(isFollow: Boolean) {
        if (isFollow) {
            tv_follow?.setTextColor(ResourcesUtils.getColor(this, R.color.detail_999999))
            tv_follow?.text = getString(R.string.article_has_attentation)
            tv_follow?.background =
                ResourcesUtils.getDrawable(this, R.drawable.article_cor4_stroke_99999)
        } else {
            tv_follow?.setTextColor(ResourcesUtils.getColor(this, R.color.article_ee4055))
            tv_follow?.text = getString(R.string.article_attentation)
            tv_follow?.background =
                ResourcesUtils.getDrawable(this, R.drawable.article_cor4_stroke_ee4055)
        }
    }

    /**
     * Only changes the tab's text. The custom layout is inflated if missing, so the text goes into
     * the same view that initTabLayout styles.
     */
    private fun resetTab(position: Int, value: String) {
        tab_reply.getTabAt(position)!!.apply {
            if (customView == null) {
                setCustomView(R.layout.article_reply_tab_item)
            }
            val tvReply = this@apply.customView?.findViewById<TextView>(R.id.tv_reply)
            tvReply?.text = value
        }
    }

    /**
     * Each tab gets the custom layout. The first tab starts with its underline visible and bold
     * text, because it is selected when the pager is attached; the listener then moves both styles
     * to whichever tab is selected.
     */
    internal fun initTabLayout(tabList: ArrayList<String>, tabLayout: TabLayout) {
        val size = tabList.size
        for (i in 0 until size) {
            val tabAt = tabLayout.getTabAt(i)
            tabAt?.setCustomView(R.layout.article_reply_tab_item)
            val viewLine = tabAt?.customView?.findViewById<View>(R.id.view_reply)
            val tvTab = tabAt?.customView?.findViewById<TextView>(R.id.tv_reply)
            tvTab?.text = tabList[i]
            if (i == 0) {
                viewLine?.visibility = View.VISIBLE
                tvTab?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
        tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    if (tab!!.customView == null) {
                        tab.setCustomView(R.layout.article_reply_tab_item)
                    }
                    val tvReply = tab.customView?.findViewById<TextView>(R.id.tv_reply)
                    val viewLine = tab.customView?.findViewById<View>(R.id.view_reply)
                    viewLine?.visibility = View.GONE
                    tvReply?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                // The input bar appears only on the replies tab (position 0), and each switch
                // reports a count event.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab?.position == 0){
                        ll_input.visibility = View.VISIBLE
                        UACountUtil.NewCountBtn(
                            "HX_101001", "HX_1010","3",
                            "","","1")
                    }else {
                        ll_input.visibility = View.GONE
                        UACountUtil.NewCountBtn(
                            "HX_101002", "HX_1010","3",
                            "","","1")
                    }
                    if (tab!!.customView == null) {
                        tab.setCustomView(R.layout.article_reply_tab_item)
                    }
                    val tvReply = tab.customView?.findViewById<TextView>(R.id.tv_reply)
                    val viewLine = tab.customView?.findViewById<View>(R.id.view_reply)
                    viewLine?.visibility = View.VISIBLE
                    tvReply?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
    }

    private fun setListener() {
        llBack.setOnClickListener { finish() }
        // Refetches the detail. Because fragmentAdapter already exists, the observer then updates
        // only the header and ends the refresh.
        smartRefreshLayout.setOnRefreshListener {
            commentDetailViewModel.getCommentDetail(replyId)
        }
        ll_input.setOnClickListener {
            // Taps before the comment detail has arrived do nothing.
            if (thisReply == null) return@setOnClickListener
            // A level-1 reply is answered with its own id as the reply id and no second id. A
            // deeper reply passes its parent replyId plus its own id as the second id.
            if (thisReply?.replyLevel == 1) {
                //回复动态下面的评论
                showInputDialog(
                    0, thisReply?.replyLevel!!, thisReply?.id!!, null,
                    thisReply?.replyUserNickName
                )
            } else {
                //回复评论下面的评论
                showInputDialog(
                    0, thisReply?.replyLevel!!, thisReply?.replyId!!, thisReply?.id!!,
                    thisReply?.replyUserNickName
                )
            }
        }
        tv_follow.setOnClickListener {
            // The login state is read from a stored flag; without a login, the tap opens the login
            // flow and stops there.
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!){
                LoginUtil.initLogin(this)
                return@setOnClickListener
            }
            if (thisReply == null) return@setOnClickListener
            if (thisReply?.followed!!) {
                // The isAdded check keeps a fast double tap from showing the same dialog twice.
                if (!cancelFollowDialog.isAdded) {
                    cancelFollowDialog.show(supportFragmentManager, "cancel follow")
                }
            } else {
                articleDetailViewModel.getFollow(thisReply!!.replyUserId.toString())
            }
        }
        ll_like.setOnClickListener {
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!){
                LoginUtil.initLogin(this)
                return@setOnClickListener
            }
            if (thisReply == null) return@setOnClickListener
            // Set when the tap is made, before the like request returns.
            needRefresh = true
            if (thisReply?.isLike!!) {
                //取消赞
                val cancelLikePostBean =
                    CancelLikePostBean(1, "4",thisReply?.id.toString())
                articleDetailViewModel.getCancelLike(cancelLikePostBean)
            } else {
                //点赞
                val likePostBean =
                    LikePostBean("4", thisReply?.id!!)
                articleDetailViewModel.getLike(likePostBean)
            }
        }
        // Runs when the unfollow dialog is confirmed; the result comes back through the
        // attentation observer.
        cancelFollowDialog.onSubmit = {
            articleDetailViewModel.getCancelFollow(thisReply!!.replyUserId.toString())
            cancelFollowDialog.dismiss()
        }
        // Replies tapped inside the list open the same input dialog, aimed at the reply that was
        // tapped.
        replyFragment.onReply = { _, replyData ->
            //点击的是几级评论，回复时传入回复id与二级id
            showInputDialog(
                0, replyData.replyLevel, replyData.replyId, replyData.id,
                replyData.replyUserNickName
            )
        }
        img_avater.setOnClickListener {
            if (thisReply == null) return@setOnClickListener
            UACountUtil.NewCountBtn(
                "HX_10090201", "HX_100901","3",
                "","","1")
            ARouter.getInstance().build("/me/center").withString("userId", thisReply!!.replyUserId.toString()).navigation()
        }
        replyFragment.onRefresh = {
            setRefresh()
        }
        // The image view is visible only when imgUrlArray has a non-empty first entry, which
        // happens in the detail observer.
        img_comment.setOnClickListener {
            val checkImageDialog = CheckImageDialog()
            checkImageDialog.setImgUrl(imgUrlArray!!)
            checkImageDialog.show(supportFragmentManager,"show image")
        }
    }

    private fun setRefresh() {
        needRefresh = true
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        title = findViewById(R.id.tv_title)
        title.text = getString(R.string.article_reply_title)
        cancelFollowDialog = CancelFollowDialog()
        replyFragment = CommentDetailReplyFragment()
        likeFragment = CommentLikeFragment()
    }

    private fun showInputDialog(
        position: Int,
        replylevel: Int,
        replyid: Long?,
        secondId: Long?,
        replyUser: String?
    ) {
        // The post callbacks are attached only when the dialog is created, so a reused dialog
        // keeps them.
        if (commentInputDialog == null) {
            commentInputDialog = CommentInputDialog()
            commentInputDialog!!.postImage = {
                commentViewModel.postImage(it)
            }
            commentInputDialog?.postComment = {
                commentViewModel.postComment(it)
            }
        }
        // Each time the dialog opens, the reused dialog's target ids, level, position and hint are
        // reset for the reply being answered.
        commentInputDialog!!.setCommentId(articleId)
            .setReplyId(replyid)
            .setSecondId(secondId)
            .setReplyPosition(position)
            .setReplyLevel(replylevel)
            .setHintText(getString(R.string.article_reply_user, replyUser))
            .setReplyType(2)
        commentInputDialog?.show(supportFragmentManager, "comment_input")

    }

    /**
     * Updates the counts locally, so the list and tab title change without a refetch. For example,
     * a replyTotal of 3 becomes 4 and the first tab shows 4; the new reply is appended to
     * replyFragment.
     */
    private fun saveComment(replyData: ReplyData) {
        addCount++
        thisReply!!.replyTotal = thisReply!!.replyTotal + 1
        needRefresh = true
        resetTab(0, getString(R.string.article_reply_count, thisReply?.replyTotal))
        replyFragment.addList(replyData)
        clearInputDialog()
    }

    private fun clearInputDialog() {
        commentInputDialog?.destroySelectImg()
        commentInputDialog = null
    }

    /**
     * The layout is set up for pull-to-refresh only, with no automatic load-more, and the content
     * is disabled while a refresh runs.
     */
    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setDisableContentWhenLoading(false)
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        smartRefreshLayout.setFooterTriggerRate(1f)
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true)
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.isFocusableInTouchMode = true
    }

    /**
     * If nothing changed, no event is sent. Otherwise the event carries replyId, position and
     * addCount; for example, two successful posts give an addCount of 2.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (needRefresh) {
            val refreshReply = RefreshReply(replyId, position, addCount)
            EventBus.getDefault().post(refreshReply)
        }
    }
    override fun onResume() {
        super.onResume()
        UACountUtil.NewCountBtn(
            "HX_10090101", "HX_100901","3",
            "","","2")
    }

    /**
     * Reports the same page ids as onResume with a different final argument.
     */
    override fun onPause() {
        super.onPause()
        UACountUtil.NewCountBtn(
            "HX_10090101", "HX_100901","3",
            "","","3")
    }
}
