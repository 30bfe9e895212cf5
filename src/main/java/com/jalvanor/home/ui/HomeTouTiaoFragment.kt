/*
 * Shows a paged vertical list of articles and autoplays muted videos in it. Pages come from
 * HomeFragmentViewModel into HomeArticleVAdapter, and the load-more footer drives further
 * requests. One VideoView is moved between the rows' player containers. mCurPos tracks the row
 * holding it, and showDetail marks a trip to the detail page so that onPause and onResume keep or
 * reattach the player. Follow state flows back from ArticleDetailViewModel and RefreshFollow
 * events into the article stored in choseArticle. setArguments must run before onViewCreated,
 * because the three codes it sets are read by setUp and initVideoView.
 */
package com.jalvanor.home.ui

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videocontroller.component.RoundAngleFrameLayout
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.util.L
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.me.model.RefreshFollow
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.util.VideoUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeArticleVAdapter
import com.jalvanor.login.util.LoginUtil
import kotlinx.android.synthetic.main.home_toutiao_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeTouTiaoFragment:BaseFragment() {

    private val homeFragmentViewModel by viewModel<HomeFragmentViewModel>()
    private val articleDetailViewModel by viewModel<ArticleDetailViewModel>()
    private lateinit var linearLayoutManager:LinearLayoutManager
    /**
     * Page number sent to getArticle. Page 1 replaces the list and later pages append to it. It is
     * raised before each load-more request, so it names the page in flight.
     */
    private var pageIndex=1
    private lateinit var homeArticleVAdapter:HomeArticleVAdapter
    private lateinit var scenesCode:String
    private lateinit var instanceCode:String
    private lateinit var fenceCode:String
    /**
     * Row whose follow button or avatar was tapped last; follow results and RefreshFollow events
     * are written to choseArticle and redraw this position.
     */
    private var chosePos=-1
    /**
     * Adapter position whose container holds the video view, or -1 when none does; startPlay
     * compares against it to skip the row already playing.
     */
    private var mCurPos=-1
    /**
     * Stays -1 until a video has played and gone idle or started.
     */
    private var mLastPos=-1
    /**
     * True from opening an article detail page until the next onResume.
     */
    private var showDetail=false
    private lateinit var choseArticle:Article
    private lateinit var mVideoView:VideoView<AbstractPlayer>
    private lateinit var mErrorView:ErrorView
    private lateinit var mCompleteView:CompleteView
    private lateinit var mController:StandardVideoController
    private lateinit var cancelFollowDialog:CancelFollowDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_toutiao_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, once for each view.
        EventBus.getDefault().register(this)
        // initView creates the adapter, layout manager and dialog that the later steps use, so it
        // has to run before setUp, setUpData and setListener.
        initRefreshLayout()
        initView()
        initVideoView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initRefreshLayout(){
        // Only load-more is enabled, because refresh is switched off, so pageIndex returns to 1
        // only when the fragment is recreated.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        smartRefreshLayout.setDisableContentWhenLoading(false)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setFooterTriggerRate(1f)
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true)
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.isFocusableInTouchMode=true
    }

    private fun initView(){
        linearLayoutManager= LinearLayoutManager(context)
        linearLayoutManager.orientation= RecyclerView.VERTICAL
        rc_toutiao.layoutManager=linearLayoutManager
        homeArticleVAdapter= HomeArticleVAdapter(context!!)
        rc_toutiao.adapter=homeArticleVAdapter
        cancelFollowDialog= CancelFollowDialog()
    }

    private fun setUp(){
        homeFragmentViewModel.getArticle(pageIndex,fenceCode,instanceCode,scenesCode)
    }

    private fun setUpData(){
        homeFragmentViewModel.articel.observe(viewLifecycleOwner, {
            // A failed request ends the load-more, and the page is asked for again on the next one.
            if (it == null) {
                if (pageIndex > 1) pageIndex--
                smartRefreshLayout.finishLoadMore(false)
                return@observe
            }
            // For example, a successful answer for page 3 is appended after the rows of pages 1
            // and 2.
            if (pageIndex==1){
                homeArticleVAdapter.replaceList(it.resultObj)
            }else{
                homeArticleVAdapter.addListAtEnd(it.resultObj)
            }
            // Nothing here clears no-more-data again once it is set.
            if (!it.hasNextPage){
                smartRefreshLayout.setNoMoreData(true)
            }
            smartRefreshLayout.finishLoadMore()
        })

        // The emitted value is stored as hasFollow, and the "follow" payload asks the adapter for
        // a partial rebind of that row only.
        articleDetailViewModel.attentation.observe(viewLifecycleOwner, {
            choseArticle.hasFollow = it
            homeArticleVAdapter.notifyItemChanged(chosePos,"follow")
        })
    }

    private fun setListener(){
        smartRefreshLayout.setOnLoadMoreListener {
            pageIndex++
            homeFragmentViewModel.getArticle(pageIndex,fenceCode,instanceCode,scenesCode)
        }
        // Tapping the playing row opens the detail page with seamless play and leaves the player
        // running. Tapping another row releases the player, resets the controller to idle, opens
        // the detail page without it and records that row in mCurPos.
        homeArticleVAdapter.videoDetail = { pos, articleId ->
            if (mCurPos==pos){
                openArticleDetail(articleId,true)
            }else{
                mVideoView.release()
                mController.setPlayState(VideoView.STATE_IDLE)
                openArticleDetail(articleId,false)
                mCurPos=pos
            }
        }
        homeArticleVAdapter.onClickFollow = { pos, article ->
            val isLogin=SPUtils.decodeBoolean("IS_LOGIN")!!
            if (!isLogin){
                LoginUtil.initLogin(context!!)
            }else{
                chosePos=pos
                choseArticle=article
                // A hasFollow of 0 sends a follow request at once, and any other value asks for
                // confirmation first; the isAdded check keeps the single dialog instance from
                // being shown twice.
                if (article.hasFollow==0){
                   articleDetailViewModel.getFollow(article.authorId.toString())
                }else{
                    if (!cancelFollowDialog.isAdded) {
                        cancelFollowDialog.show(childFragmentManager, "cancel_follow")
                    }
                }
            }
        }
        // Unfollows the author of the article stored when the dialog was opened.
        cancelFollowDialog.onSubmit = {
            articleDetailViewModel.getCancelFollow(choseArticle.authorId.toString())
            cancelFollowDialog.dismiss()
        }
        // The row is stored before the user centre opens with request code 100, so refreshFollow
        // can match a later RefreshFollow event against it.
        homeArticleVAdapter.goToCenter = { pos, article ->
            chosePos=pos
            choseArticle=article
            ARouter.getInstance().build("/me/center").withString("userId",article.authorId.toString()).navigation(activity,100)
        }

        rc_toutiao.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is checked only once scrolling has stopped, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }
            private fun autoPlayVideo(view: RecyclerView?) {
                if (null == view) return
                val childCount = view.childCount
                L.d("ChildCount:$childCount")
                if (childCount == 0) return //没有任何子View不处理
                // Child views are indexed from the first visible row. For example, with first
                // visible position 4, adapter position 6 is child 2. Only rows with view type 1003
                // are checked, and the first one found plays.
                val firstPosition: Int = linearLayoutManager.findFirstVisibleItemPosition()
                val lastPosition: Int = linearLayoutManager.findLastVisibleItemPosition()
                for (index in firstPosition..lastPosition) {
                    if (homeArticleVAdapter.getItemViewType(index)==1003) {
                        val itemView = view.getChildAt(index - firstPosition)
                        if (itemView != null) {
                            val playerContainer = itemView.findViewById<FrameLayout>(R.id.player_container)
                            val visibleRect = Rect()
                            playerContainer?.getLocalVisibleRect(visibleRect)
                            val height = playerContainer?.height
                            // The container must be fully visible vertically. If a 400 px
                            // container has its top scrolled off, visibleRect.top is above 0, so
                            // that row is skipped.
                            if (visibleRect.top == 0 && height == visibleRect.bottom) {
                                //可见，开始播放
                                startPlay(index)
                                // mCurPos is set only after startPlay, because startPlay reads the
                                // old value to release the previous row.
                                mCurPos=index
                                mLastPos=mCurPos
                                break
                            }
                        }
                    }
                }
            }
        })
    }

    private fun openArticleDetail(articleId:Long,seamlessPlay:Boolean){
        // With showDetail set, onPause leaves the player running and onResume reattaches it
        // through restoreVideoView.
        showDetail=true
        ARouter.getInstance().build("/article/article")
            .withLong("articleId",articleId)
            .withBoolean("seamlessPlay",seamlessPlay)
            .withBoolean("videoNeedRelease",false)
            .withString("fenceCode",fenceCode)
            .navigation()
    }


    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing argument turns into the text "null" through toString() instead of leaving the
        // lateinit field unset.
        fenceCode=args?.getString("fenceCode").toString()
        instanceCode=args?.getString("instanceCode").toString()
        scenesCode=args?.getString("scenesCode").toString()
    }

    fun scrollTop() {
        // Stopping the scroll first keeps a running fling from carrying the list away from the top
        // after the jump.
        rc_toutiao.stopScroll()
        linearLayoutManager.scrollToPositionWithOffset(0, 0)
    }

    private fun initVideoView(){
        mVideoView = VideoView(activity!!)
        mVideoView.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // Looks up the row at mCurPos on every state change. Idle shows its duration label
                // again, detaches the player from its container and records mLastPos. Any other
                // state hides the label.
                val itemView = linearLayoutManager.findViewByPosition(mCurPos)
                val tvDuration: TextView? = itemView?.findViewById(R.id.tv_video_duration)
                if (playState==VideoView.STATE_IDLE){
                    tvDuration?.visibility = View.VISIBLE
                    VideoUtils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                }else{
                    tvDuration?.visibility=View.GONE
                }
            }
        })
        mController = StandardVideoController(activity!!)
        mErrorView= ErrorView(activity)
        mController.addControlComponent(mErrorView)
        mCompleteView= CompleteView(activity!!)
        mController.addControlComponent(mCompleteView)
        // Rows play muted and looping, with controller clicks and rotation switched off.
        mController.setClickEnable(false)
        mController.addControlComponent(GestureView(activity!!))
        mController.setEnableOrientation(false)
        mVideoView.setLooping(true)
        mVideoView.setVideoController(mController)

        // Registered under fenceCode, which is the same key restoreVideoView uses to fetch the
        // player back.
        videoViewManager.add(mVideoView, fenceCode)
    }

    private val videoViewManager: VideoViewManager
        get() = VideoViewManager.instance()

    private fun startPlay(position: Int) {
        // Any other row first releases the current player, which also resets mCurPos to -1.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        // The URL comes from the adapter's item at this position, and the container comes from
        // that row's current view, which is null if the row is not laid out.
        val video=homeArticleVAdapter.list[position].article.articleVideo
        val itemView = linearLayoutManager.findViewByPosition(position)
        val prepareView: PrepareView? = itemView?.findViewById(R.id.video_article)
        val playerContainer = itemView?.findViewById<RoundAngleFrameLayout>(R.id.player_container)
        mVideoView.setUrl(video.videoUrl)
        mController.addControlComponent(prepareView, true)
        // The player is detached from its old parent before it is added, since a view can have
        // only one parent. Index 0 places it beneath the container's other children.
        VideoUtils.removeViewFormParent(mVideoView)
        playerContainer?.addView(mVideoView, 0)
        mVideoView.start()
        mVideoView.setMute(true)
    }

    private fun releaseVideoView() {
        mVideoView.release()
        // Leaves full screen, forces portrait again and clears mCurPos so that the next startPlay
        // plays any row.
        if (mVideoView.isFullScreen) {
            mVideoView.stopFullScreen()
        }
        if (activity!!.requestedOrientation !=
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }

    override fun onPause() {
        super.onPause()
        // The player keeps playing while the detail page is in front.
        if (!showDetail){
            mVideoView?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // On return from the detail page, the shared player is put back into its row instead of
        // being resumed in place.
        if (showDetail){
            showDetail=false
            restoreVideoView()
            mVideoView?.setLooping(true)
        }else{
            // 如果没有开始播放过，则不进行重试操作
            if (mLastPos == -1) return
            mVideoView?.setLooping(true)
            mVideoView?.resume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the fragment is destroyed, not when only its view is.
        mVideoView?.let {
            releaseVideoView()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFollow(refreshFollow: RefreshFollow){
        // Nothing to refresh before a follow or avatar tap has chosen an article here.
        if (!::choseArticle.isInitialized) return
        // The event's authorId is compared as a Long, and its boolean is stored as 1 or 0 in
        // hasFollow.
        if (refreshFollow.authorId.toLong()==choseArticle.authorId){
            if(refreshFollow.hasFollow){
                choseArticle.hasFollow=1
            }else{
                choseArticle.hasFollow=0
            }
        }
        homeArticleVAdapter.notifyItemChanged(chosePos,"follow")
    }

    private fun restoreVideoView(){
        // If the row at mCurPos is not laid out, itemview is null and the player stays detached
        // from any container.
        val itemview = linearLayoutManager.findViewByPosition(mCurPos)
        //1 移除当前的VideoView
        mVideoView = videoViewManager.get(fenceCode) as VideoView<AbstractPlayer>
        VideoUtils.removeViewFormParent(mVideoView)

        //2 关联新的container
        val playerContainer = itemview?.findViewById<RoundAngleFrameLayout>(R.id.player_container)
        val prepareView: PrepareView? = itemview?.findViewById(R.id.video_article)
        //把这个view添加到当前的位置
        playerContainer?.addView(mVideoView, 0)

        //3 controller移动
        mController.addControlComponent(prepareView, true)
        // The controller is synced to the player's current play and player states so the
        // reattached row shows them.
        mController.setPlayState(mVideoView.currentPlayState)
        mController.setPlayerState(mVideoView.currentPlayerState)

        //4 播放完成时重新播放
        if (mVideoView.currentPlayState==VideoView.STATE_PLAYBACK_COMPLETED) {
            // A finished video restarts here.
            mVideoView.replay(true)
        }
        mVideoView.setMute(true)

        //5 延迟重新设置controller
        rc_toutiao.postDelayed(Runnable { mVideoView.setVideoController(mController) }, 100)
    }
}
