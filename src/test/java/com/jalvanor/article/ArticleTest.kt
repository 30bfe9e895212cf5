package com.jalvanor.article

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.article.dialog.CommentInputDialog
import com.jalvanor.article.ui.ArticleDetailActivity
import com.jalvanor.article.ui.ArticleDetailViewModel
import com.jalvanor.article.ui.ArticleTagActivity
import com.jalvanor.article.ui.CommentDetailActivity
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ArticleTest : AppTest() {
    private val ArticleDetailActivity.vm get() = getViewModel<ArticleDetailViewModel>()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(articleId: Long): ArticleDetailActivity {
        ARouter.getInstance().build("/article/article").withLong("articleId", articleId).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleDetailActivity })
        val detail = AppHost.current as ArticleDetailActivity
        assertTrue(AppHost.waitUntil { detail.vm.article.value != null })
        AppHost.idle(800)
        return detail
    }

    private fun texts(v: View) = AppHost.views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    private fun logIn(phone: String) {
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn(phone)
        AppHost.idle(500)
    }

    @Test
    fun textAndVideoArticlesShowTheirContent() {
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

        val video = open(3)
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.cl_video).visibility)
        assertTrue(AppHost.waitUntil { video.mVideoView?.currentPlayState == VideoView.STATE_PLAYING })
        assertEquals(video.vm.article.value!!.articleVideo.videoUrl, video.mVideoView!!.url)
    }

    @Test
    fun likeCollectAndFollowAskForLoginThenChangeTheServersState() {
        val detail = open(2)
        detail.findViewById<View>(R.id.ll_article_like).performClick()
        logIn("13900000088")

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
        assertEquals(1, article.hasGood)
        assertEquals(1, article.hasCollect)
        assertEquals(1, article.hasFollow)
        again.findViewById<View>(R.id.ll_article_like).performClick()
        assertTrue(AppHost.waitUntil { again.vm.like.value == false })
        again.findViewById<View>(R.id.ll_collect).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "取消成功" })
        again.findViewById<View>(R.id.ll_attention).performClick()
        AppHost.idle(300)
        val dialog = again.supportFragmentManager.fragments.filterIsInstance<CancelFollowDialog>().single()
        dialog.requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "取消关注" })
        again.finish()
        val last = open(2).vm.article.value!!
        assertEquals(0, last.hasGood + last.hasCollect + last.hasFollow)
    }

    @Test
    fun commentsArePagedPostedAfterLoginAndRefusedWhenEmpty() {
        val detail = open(1)
        assertTrue(AppHost.waitUntil { detail.vm.replyPage.value != null })
        assertTrue(detail.vm.replyPage.value!!.resultObj.isNotEmpty())

        detail.findViewById<View>(R.id.ll_input).performClick()
        AppHost.idle(300)
        val input = detail.supportFragmentManager.fragments.filterIsInstance<CommentInputDialog>().single()
        val send = input.requireView().findViewById<View>(R.id.tv_send_comment)
        val text = input.requireView().findViewById<EditText>(R.id.et_comment)
        text.setText("一篇好文章")
        send.performClick()
        logIn("13800000002")

        text.setText("")
        send.performClick()
        assertEquals("发表内容不能为空", AppHost.toastText())
        text.setText("一篇好文章")
        send.performClick()
        assertTrue(AppHost.waitUntil { texts(detail.window.decorView).contains("一篇好文章") })
    }

    @Test
    fun tagListShowsItsHeaderAndPagedArticles() {
        ARouter.getInstance().build("/article/tag").withLong("tagId", 1).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleTagActivity })
        val tag = AppHost.current as ArticleTagActivity
        assertTrue(AppHost.waitUntil { tag.findViewById<TextView>(R.id.tv_tag_title).text.isNotEmpty() })
        assertEquals("成长", tag.findViewById<TextView>(R.id.tv_tag_title).text.toString())
        assertTrue(AppHost.waitUntil { (tag.findViewById<RecyclerView>(R.id.rc_article_tag).adapter?.itemCount ?: 0) > 0 })
    }

    @Test
    fun commentDetailShowsTheCommentWithItsReplyAndLikeTabs() {
        ARouter.getInstance().build("/article/replydetail").withLong("replyId", 1).withLong("articleId", 1).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is CommentDetailActivity })
        val detail = AppHost.current as CommentDetailActivity
        assertTrue(AppHost.waitUntil { texts(detail.window.decorView).contains("坚持睡前读，效果很好！") })
        val tabs = detail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_reply)
        assertEquals(2, tabs.tabCount)

        detail.findViewById<View>(R.id.ll_like).performClick()
        logIn("13800000002")
        val before = detail.findViewById<TextView>(R.id.tv_like_count).text.toString()
        detail.findViewById<View>(R.id.ll_like).performClick()
        assertTrue(AppHost.waitUntil { detail.findViewById<TextView>(R.id.tv_like_count).text.toString() != before })
    }

    @Test
    fun imageViewerPagesSavesAndSharesTheImages() {
        val host = AppHost.host(androidx.fragment.app.FragmentActivity::class.java) as androidx.fragment.app.FragmentActivity
        val images = listOf("${server.baseUrl()}/img/p1.png", "${server.baseUrl()}/img/p2.png", "${server.baseUrl()}/img/p3.png")
        val viewer = com.jalvanor.article.dialog.CheckImageDialog().setImgUrl(images)
        viewer.setPosition("1")
        viewer.show(host.supportFragmentManager, "show image")
        AppHost.idle(500)
        val root = viewer.requireView()
        assertEquals("2", root.findViewById<TextView>(R.id.tv_position).text.toString())
        assertEquals("3", root.findViewById<TextView>(R.id.tv_total).text.toString())

        root.findViewById<View>(R.id.ll_share).performClick()
        AppHost.idle(200)
        assertEquals("share to WEIXIN: image ${images[1]}", org.robolectric.shadows.ShadowLog.getLogsForTag("ShareAction").last().msg)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        root.findViewById<View>(R.id.ll_save).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "保存成功" })

        // outside the login interceptor's whitelist: a logged-in user opens it
        com.jalvanor.login.util.LoginUtil.initLogin(app)
        logIn("13800000002")
        ARouter.getInstance().build("/article/checkimg").withInt("position", 0).withSerializable("imgArray", ArrayList(images)).navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.article.ui.CheckImageActivity })
        AppHost.idle(300)
        assertEquals(3, AppHost.current!!.findViewById<com.to.aboomy.pager2banner.Banner>(R.id.banner_images).adapter!!.itemCount)
    }
}
