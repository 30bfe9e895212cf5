/*
 * Drives the article screens under Robolectric against the test server. Each test opens a screen
 * through its ARouter route and waits with AppHost until the screen or its ViewModel has data. It
 * then clicks views and checks texts, visibility, ViewModel values and toasts. Failure paths are
 * made by adding an endpoint path to server.failing and clearing it again. endsWhenFailing takes a
 * refresh layout, that path and the block that starts the load. Actions that need an account first
 * open the login screen, which logIn completes before the action is tried again.
 */
package com.jalvanor.article

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.dialog.CommentInputDialog
import com.jalvanor.article.ui.ArticleDetailActivity
import com.jalvanor.article.ui.ArticleDetailReplyFragment
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.article.ui.ArticleTagActivity
import com.jalvanor.article.ui.CommentDetailActivity
import com.jalvanor.article.ui.CommentDetailReplyFragment
import com.jalvanor.article.ui.CommentDetailViewModel
import com.jalvanor.article.ui.CommentLikeFragment
import com.jalvanor.core.extension.Format
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL
import java.util.Date

class ArticleTest : AppTest() {
    /**
     * Fetches the activity's ViewModel through Koin on each read; because it is scoped to the
     * activity, repeated reads give the instance the screen itself uses.
     */
    private val ArticleDetailActivity.vm get() = getViewModel<ArticleDetailViewModel>()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Navigates with the article id and waits until the detail activity is on top and its article
     * has loaded. It then idles further so that the requests following the article can finish
     * before the test reads the screen.
     */
    private fun open(articleId: Long): ArticleDetailActivity {
        ARouter.getInstance().build("/article/article").withLong("articleId", articleId).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleDetailActivity })
        val detail = AppHost.current as ArticleDetailActivity
        assertTrue(AppHost.waitUntil { detail.vm.article.value != null })
        AppHost.idle(800)
        return detail
    }

    /**
     * Only shown TextViews count, so text in hidden or gone views cannot satisfy a contains check.
     */
    private fun texts(v: View) = AppHost.views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /** The list row (the child of the nearest list) that shows a text starting with start. */
    private fun row(root: View, start: String): View {
        // first throws when no shown text starts with start, which fails the test at once.
        var v: View = AppHost.views(root).filterIsInstance<TextView>().first { it.isShown && it.text.startsWith(start) }
        // Climbs the parents until the view is a direct child of a RecyclerView, which is the row.
        // A text outside any list ends in a cast failure when the climb leaves the view tree.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Both CommentLikeFragment and ArticleDetailReplyFragment are counted through
     * rc_comment_detail, so each layout must give its list that id.
     */
    private fun rows(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.rc_comment_detail).adapter!!.itemCount

    /**
     * Expects the last click to have opened the login screen. LoginSteps fills it in, and the idle
     * lets the login's effects settle before the next step.
     */
    private fun logIn(phone: String) {
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn(phone)
        AppHost.idle(500)
    }

    @Test
    fun textAndVideoArticlesShowTheirContent() {
        // Article 1 is a text article: its title and author name appear. The course and
        // related-article lists arrive separately from the article, hence the extra wait.
        val text = open(1)
        val article = text.vm.article.value!!
        val shown = texts(text.window.decorView)
        assertTrue(shown.contains(article.title))
        assertTrue(shown.contains(article.author.nickName))
        assertTrue(AppHost.waitUntil { text.vm.course.value != null && text.vm.relatedArticle.value != null })
        assertTrue(text.vm.course.value!!.isNotEmpty())
        assertTrue(text.vm.relatedArticle.value!!.isNotEmpty())
        assertTrue(shown.any { it.startsWith("评论") })
        text.finish()

        // Article 3 is a video: the video area is shown, and the player must reach the playing
        // state with the article's video URL.
        val video = open(3)
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.cl_video).visibility)
        assertTrue(AppHost.waitUntil { video.mVideoView?.currentPlayState == VideoView.STATE_PLAYING })
        assertEquals(video.vm.article.value!!.articleVideo.videoUrl, video.mVideoView!!.url)
        video.finish()

        // articles sent in by no named user: a text one, whose avatar leads nowhere, and a video one listing it
        val anonymous = open(19)
        assertTrue(texts(anonymous.window.decorView).contains("来稿：周末的手工时间"))
        // The check runs after an idle, so any screen the click had started would already be
        // current.
        AppHost.views(anonymous.window.decorView).first { it.id == R.id.img_avater }.performClick()
        AppHost.idle(300)
        assertTrue(AppHost.current === anonymous)
        anonymous.finish()
        // The title check waits, because the list naming the text article may fill in after the
        // video is shown.
        val anonymousVideo = open(20)
        assertEquals(View.VISIBLE, anonymousVideo.findViewById<View>(R.id.cl_video).visibility)
        assertEquals(anonymousVideo.vm.article.value!!.articleVideo.videoUrl, anonymousVideo.mVideoView!!.url)
        assertTrue(AppHost.waitUntil { texts(anonymousVideo.window.decorView).contains("来稿：周末的手工时间") })
    }

    @Test
    fun likeCollectAndFollowAskForLoginThenChangeTheServersState() {
        // Failing the button-info request before opening leaves the article without its button
        // data for the first half of the test.
        server.failing += "/xlkpapi/article/getButtonInfoById"
        val detail = open(2)
        // Liking while logged out opens the login screen instead of sending the like.
        detail.findViewById<View>(R.id.ll_article_like).performClick()
        logIn("13900000088")

        // share and consult do nothing while the article's button data has not come
        detail.findViewById<View>(R.id.ll_share).performClick()
        detail.findViewById<View>(R.id.img_consult).performClick()
        AppHost.idle(300)
        // After the idle the detail is still current, so neither click opened a share sheet or
        // another screen.
        assertTrue(AppHost.current === detail)
        server.failing.clear()

        // Now logged in, each action reaches the server. The like is checked through the
        // ViewModel, and collect and follow through their toasts.
        detail.findViewById<View>(R.id.ll_article_like).performClick()
        assertTrue(AppHost.waitUntil { detail.vm.like.value == true })
        detail.findViewById<View>(R.id.ll_collect).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "收藏成功" })
        detail.findViewById<View>(R.id.ll_attention).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "关注成功" })
        detail.finish()

        // opened again, the article carries what the server now holds; undo each
        val again = open(2)
        val article = again.vm.article.value!!
        // Each flag is 1 once the server holds the like, the collect and the follow for this user.
        assertEquals(1, article.hasGood)
        assertEquals(1, article.hasCollect)
        assertEquals(1, article.hasFollow)
        again.findViewById<View>(R.id.ll_article_like).performClick()
        assertTrue(AppHost.waitUntil { again.vm.like.value == false })
        again.findViewById<View>(R.id.ll_collect).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "取消成功" })
        again.findViewById<View>(R.id.ll_attention).performClick()
        AppHost.idle(300)
        // Unfollowing first shows CancelFollowDialog, and single fails if none or more than one is
        // showing. Its submit confirms the unfollow.
        val dialog = again.supportFragmentManager.fragments.filterIsInstance<CancelFollowDialog>().single()
        dialog.requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "取消关注" })
        again.finish()
        val last = open(2).vm.article.value!!
        // The flags were each 1 and go to 0 when undone, so a sum of 0 means all three were undone
        // on the server.
        assertEquals(0, last.hasGood + last.hasCollect + last.hasFollow)
    }

    @Test
    fun commentsArePagedPostedAfterLoginAndRefusedWhenEmpty() {
        val detail = open(1)
        // The first page of comments arrives after the article, so the test waits for the
        // ViewModel's reply page.
        assertTrue(AppHost.waitUntil { detail.vm.replyPage.value != null })
        assertTrue(detail.vm.replyPage.value!!.resultObj.isNotEmpty())

        // the comments' second and last page, asked for again after it failed, then the other order: its second
        // page loads too
        val rows = { detail.findViewById<RecyclerView>(R.id.rc_article_detail).adapter!!.itemCount }
        val refresh = detail.findViewById<SmartRefreshLayout>(R.id.refresh_reply)
        val first = rows()
        // autoLoadMore returns true when it starts a load; inside endsWhenFailing that load hits
        // the failing endpoint.
        endsWhenFailing(refresh, "/xlkpapi/comment/replyPage") { assertTrue(refresh.autoLoadMore()) }
        assertTrue(refresh.autoLoadMore())
        // The retry must add rows and leave the layout idle, which shows the failed page was asked
        // for again rather than skipped.
        assertTrue(AppHost.waitUntil { rows() > first && refresh.state == RefreshState.None })
        val all = rows()
        // tv_new switches the order, and the list restarts from the first page, back to the count
        // of the first load.
        detail.findViewById<View>(R.id.tv_new).performClick()
        assertTrue(AppHost.waitUntil { rows() == first && refresh.state == RefreshState.None })
        refresh.autoLoadMore()
        // Loading more in the new order must reach the full count again, so the second page is
        // fetched for that order too.
        assertTrue(AppHost.waitUntil { rows() == all })

        detail.findViewById<View>(R.id.ll_input).performClick()
        AppHost.idle(300)
        val input = detail.supportFragmentManager.fragments.filterIsInstance<CommentInputDialog>().single()
        val send = input.requireView().findViewById<View>(R.id.tv_send_comment)
        val text = input.requireView().findViewById<EditText>(R.id.et_comment)
        text.setText("一篇好文章")
        // The first send is made while logged out, so it leads to the login screen instead of
        // posting.
        send.performClick()
        logIn("13800000002")

        text.setText("")
        // An empty comment is refused with a toast.
        send.performClick()
        assertEquals("发表内容不能为空", AppHost.toastText())
        text.setText("一篇好文章")
        send.performClick()
        assertTrue(AppHost.waitUntil { texts(detail.window.decorView).contains("一篇好文章") })

        // a picture chosen for a new comment and left there, then a reply to a comment below the new one:
        // the reply shows under that comment, and goes without the picture
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        detail.findViewById<View>(R.id.ll_input).performClick()
        AppHost.idle(300)
        val withPicture = detail.supportFragmentManager.fragments.filterIsInstance<CommentInputDialog>().single().requireView()
        withPicture.findViewById<View>(R.id.img_add_picture).performClick()
        AppHost.idle(300)
        (detail.supportFragmentManager.findFragmentByTag("selectpic_dialog") as DialogFragment).requireView().findViewById<View>(R.id.tv_album).performClick()
        AppHost.idle(300)
        // The photo is copied from the test server into the cache, so the result can hand back a
        // file Uri.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(URL(server.baseUrl() + "/img/photo.png").readBytes()) }
        // Delivers the picked file as the result of the last intent the app sent outside, as a
        // gallery would.
        shadowOf(detail).receiveResult(AppHost.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppHost.idle(300)
        assertEquals(View.VISIBLE, withPicture.findViewById<View>(R.id.rl_comment_img).visibility)
        // view_back closes the input while the picture stays chosen, which sets up the reply check
        // below.
        withPicture.findViewById<View>(R.id.view_back).performClick()
        AppHost.idle(300)
        // Tapping that comment's row opens the input as a reply to it.
        row(detail.window.decorView, "请问绘本怎么选？").performClick()
        AppHost.idle(300)
        val reply = detail.supportFragmentManager.fragments.filterIsInstance<CommentInputDialog>().single().requireView()
        reply.findViewById<EditText>(R.id.et_comment).setText("回复一下")
        reply.findViewById<View>(R.id.tv_send_comment).performClick()
        assertTrue(AppHost.waitUntil { texts(row(detail.window.decorView, "请问绘本怎么选？")).contains("回复一下") })
        // The reply's row has its picture view gone, so the picture chosen for the earlier comment
        // was not attached to the reply.
        assertEquals(View.GONE, row(detail.window.decorView, "回复一下").findViewById<View>(R.id.img_comment).visibility)
    }

    @Test
    fun tagListShowsItsHeaderAndPagedArticles() {
        // Opens tag 1's article list. Its header title and its first page load separately, hence
        // the two waits.
        ARouter.getInstance().build("/article/tag").withLong("tagId", 1).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleTagActivity })
        val tag = AppHost.current as ArticleTagActivity
        assertTrue(AppHost.waitUntil { tag.findViewById<TextView>(R.id.tv_tag_title).text.isNotEmpty() })
        assertEquals("成长", tag.findViewById<TextView>(R.id.tv_tag_title).text.toString())
        assertTrue(AppHost.waitUntil { (tag.findViewById<RecyclerView>(R.id.rc_article_tag).adapter?.itemCount ?: 0) > 0 })

        // a page that fails ends the load-more, and the next load-more asks for it again
        val list = tag.findViewById<RecyclerView>(R.id.rc_article_tag)
        val refresh = tag.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The first page holds 10 articles. After the retried second page there are 15, so that
        // page held 5 and was added once.
        assertEquals(10, list.adapter!!.itemCount)
        endsWhenFailing(refresh, "/xlkpapi/article/queryPageTag") { assertTrue(refresh.autoLoadMore()) }
        assertTrue(refresh.autoLoadMore())
        assertTrue(AppHost.waitUntil { list.adapter!!.itemCount == 15 })
        // scrolled down to the last, with no picture and no author: the row it takes, used before for one with
        // a picture, shows none
        repeat(40) { list.scrollBy(0, 120); AppHost.idle(100) }
        val last = list.findViewHolderForAdapterPosition(14)!!.itemView
        assertEquals("来稿：周末的手工时间", last.findViewById<TextView>(R.id.tv_article_title).text.toString())
        // A null drawable shows that the recycled row's old picture was cleared rather than left
        // in place.
        assertNull(last.findViewById<ImageView>(R.id.img_article).drawable)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps and ellipsizes as on a device: the long reply's fold control shows
    fun commentDetailShowsTheCommentWithItsReplyAndLikeTabs() {
        // taps before the comment has come do nothing; a pull asks for it again
        server.failing += "/xlkpapi/comment/detail"
        ARouter.getInstance().build("/article/replydetail").withLong("replyId", 1).withLong("articleId", 1).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is CommentDetailActivity })
        val detail = AppHost.current as CommentDetailActivity
        AppHost.idle(500)
        detail.findViewById<View>(R.id.ll_input).performClick()
        detail.findViewById<View>(R.id.img_avater).performClick()
        AppHost.idle(300)
        // The detail is still current after the idle, so neither tap opened a screen.
        assertTrue(AppHost.current === detail)
        server.failing.clear()
        // autoRefresh starts the pull from code, as a user's drag would.
        detail.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        assertTrue(AppHost.waitUntil { texts(detail.window.decorView).contains("坚持睡前读，效果很好！") })
        val tabs = detail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_reply)
        assertEquals(2, tabs.tabCount)
        // a pull that fails ends the refresh and keeps the comment shown
        val pull = detail.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Waits for the first refresh to end, so the next autoRefresh starts from the idle state
        // and can return true.
        assertTrue(AppHost.waitUntil { pull.state == RefreshState.None })
        server.failing += "/xlkpapi/comment/detail"
        assertTrue(pull.autoRefresh())
        AppHost.idle(500)
        assertTrue(AppHost.waitUntil { pull.state == RefreshState.None })
        server.failing.clear()
        assertTrue(texts(detail.window.decorView).contains("坚持睡前读，效果很好！"))

        detail.findViewById<View>(R.id.ll_like).performClick()
        logIn("13800000002")
        // The count text is read after login, so the comparison sees only the like's effect.
        val before = detail.findViewById<TextView>(R.id.tv_like_count).text.toString()
        detail.findViewById<View>(R.id.ll_like).performClick()
        assertTrue(AppHost.waitUntil { detail.findViewById<TextView>(R.id.tv_like_count).text.toString() != before })

        // a long reply, unfolded, keeps its fold control and label when its row is bound again (by a like)
        val replies = detail.supportFragmentManager.fragments.filterIsInstance<CommentDetailReplyFragment>().single().requireView()
        val long = row(replies, "Here is what works for us")
        assertTrue(AppHost.waitUntil { long.findViewById<View>(R.id.ll_export).visibility == View.VISIBLE })
        long.findViewById<View>(R.id.ll_export).performClick()
        long.findViewById<View>(R.id.ll_like).performClick()
        // The row is looked up again each time, because binding may give the reply a different
        // view.
        assertTrue(AppHost.waitUntil { row(replies, "Here is what works for us").findViewById<TextView>(R.id.tv_like_count).text.toString() == "1" })
        AppHost.idle(300)
        val again = row(replies, "Here is what works for us")
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll_export).visibility)
        // The label is the unfolded state's text, so the unfold survived the rebind.
        assertEquals("收起", again.findViewById<TextView>(R.id.tv_export).text.toString())

        // the replies' second page: a failed one ends the load-more, and the next load-more asks for it again
        val more = replies.findViewById<SmartRefreshLayout>(R.id.rf_comment_detail)
        val replyRows = { replies.findViewById<RecyclerView>(R.id.rc_comment_detail).adapter!!.itemCount }
        // There are 10 replies on the first page and 11 after the retried second, so that page
        // held one reply and was added once.
        assertEquals(10, replyRows())
        endsWhenFailing(more, "/xlkpapi/comment/knowPaging") { assertTrue(more.autoLoadMore()) }
        assertTrue(more.autoLoadMore())
        assertTrue(AppHost.waitUntil { replyRows() == 11 })
    }

    @Test
    fun likeListAddsEachPageOnceAfterItsViewIsMadeAgainAndAfterAFailedPage() {
        ARouter.getInstance().build("/article/replydetail").withLong("replyId", 1).withLong("articleId", 1).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is CommentDetailActivity })
        val detail = AppHost.current as CommentDetailActivity
        assertTrue(AppHost.waitUntil { detail.getViewModel<CommentDetailViewModel>().detail.value != null })
        // The loaded comment is kept for CommentLikeFragment's setData and for its likeCount
        // below; the activity is no longer needed.
        val comment = detail.getViewModel<CommentDetailViewModel>().detail.value!!
        detail.finish()

        // the comment's likes, 10 a page: 11 or more
        val likes = AppHost.host(CommentLikeFragment().apply { setData(comment) })
        assertTrue(AppHost.waitUntil { rows(likes) == 10 })
        // Rebuilding only the view must show the first page again without adding it a second time,
        // so the count stays 10.
        AppHost.recreateView(likes)
        assertTrue(AppHost.waitUntil { rows(likes) == 10 })
        val refresh = likes.requireView().findViewById<SmartRefreshLayout>(R.id.rf_comment_detail)
        endsWhenFailing(refresh, "/xlkpapi/userGood/userPage") { assertTrue(refresh.autoLoadMore()) }
        assertTrue(refresh.autoLoadMore())
        assertTrue(AppHost.waitUntil { rows(likes) > 10 })
        AppHost.idle(500)
        // After the idle the rows equal likeCount, for example 11 likes give 11 rows. So no page
        // was added twice across the rebuilt view and the failed page.
        assertEquals(comment.likeCount, rows(likes))
    }

    @Test
    fun articleReplyListIsMadeAgainAfterARotationAndAddsEachPageOnce() {
        // The fragment is hosted on its own with its two constructor arguments, and the first page
        // brings 10 rows.
        val replies = AppHost.host(ArticleDetailReplyFragment(1, 2))
        assertTrue(AppHost.waitUntil { rows(replies) == 10 })
        // the system makes the fragment again after a rotation, for the same article
        val host = AppHost.recreate(replies.requireActivity()) as FragmentActivity
        val again = host.supportFragmentManager.fragments.filterIsInstance<ArticleDetailReplyFragment>().single()
        assertTrue(AppHost.waitUntil { rows(again) >= 10 })
        // with its view made again, a later page is added once
        AppHost.recreateView(again)
        AppHost.idle(1500)
        val before = rows(again)
        val vm = again.getViewModel<ArticleDetailViewModel>()
        val kept = vm.replyPage.value
        // Asks the ViewModel for another page directly, with an empty list and the current time
        // formatted by Format.
        vm.getReplyPage(1, 2, 2, 2, emptyList(), Date().Format())
        // A new page object in replyPage, checked by identity rather than equality, marks that the
        // request has returned.
        assertTrue(AppHost.waitUntil { vm.replyPage.value !== kept })
        AppHost.idle(500)
        // Rows grow by exactly the new page's size; an observer left over from the earlier view
        // would add the page twice.
        assertEquals(before + vm.replyPage.value!!.resultObj.size, rows(again))
    }

    @Test
    fun imageViewerPagesSavesAndSharesTheImages() {
        val host = AppHost.host(androidx.fragment.app.FragmentActivity::class.java) as androidx.fragment.app.FragmentActivity
        val images = listOf("${server.baseUrl()}/img/p1.png", "${server.baseUrl()}/img/p2.png", "${server.baseUrl()}/img/p3.png")
        val viewer = com.jalvanor.article.dialog.CheckImageDialog().setImgUrl(images)
        // Position is the zero-based index as text, so "1" shows as 2 of 3.
        viewer.setPosition("1")
        viewer.show(host.supportFragmentManager, "show image")
        AppHost.idle(500)
        val root = viewer.requireView()
        assertEquals("2", root.findViewById<TextView>(R.id.tv_position).text.toString())
        assertEquals("3", root.findViewById<TextView>(R.id.tv_total).text.toString())

        root.findViewById<View>(R.id.ll_share).performClick()
        AppHost.idle(200)
        // The share is written to the ShareAction log tag, and its last entry names the second
        // image, the one on screen.
        assertEquals("share to WEIXIN: image ${images[1]}", org.robolectric.shadows.ShadowLog.getLogsForTag("ShareAction").last().msg)
        // Saving needs storage permission, which is granted here so the save can finish with its
        // toast.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        root.findViewById<View>(R.id.ll_save).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "保存成功" })

        // a rotation makes the viewer again, with its images
        val rotated = AppHost.recreate(host) as FragmentActivity
        // After the rotation exactly one viewer is restored, still with its 3 images.
        val restored = rotated.supportFragmentManager.fragments.filterIsInstance<com.jalvanor.article.dialog.CheckImageDialog>().single()
        assertEquals("3", restored.requireView().findViewById<TextView>(R.id.tv_total).text.toString())

        // outside the login interceptor's whitelist: a logged-in user opens it
        com.jalvanor.login.util.LoginUtil.initLogin(app)
        logIn("13800000002")
        // The image list is passed as a Serializable ArrayList. With the user logged in, the
        // interceptor lets the route through to CheckImageActivity.
        ARouter.getInstance().build("/article/checkimg").withInt("position", 0).withSerializable("imgArray", ArrayList(images)).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.article.ui.CheckImageActivity })
        AppHost.idle(300)
        // The banner's adapter holds one page for each image passed in.
        assertEquals(3, AppHost.current!!.findViewById<com.to.aboomy.pager2banner.Banner>(R.id.banner_images).adapter!!.itemCount)
    }
}
