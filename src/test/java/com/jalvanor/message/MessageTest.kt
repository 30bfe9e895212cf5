/*
 * Tests the message tab and its two lists: the notice kinds with unread counts and the bulletins.
 * From these it follows a notice kind into its notices, and a notice into its article and its
 * sender's user center. The first test logs in and turns notifications off before hosting the tab,
 * so the settings banner shows and its button hands the notification settings intent to
 * AppHost.outside. The second opens the bulletin list by route, checks that a failed load-more is
 * retried, and opens a linked bulletin's web page. Both notice and bulletin pages keep their rows
 * in rc_message_notice, which rowsOf reads.
 */
package com.jalvanor.message

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.article.ui.ArticleDetailActivity
import com.jalvanor.login.LoginSteps
import com.jalvanor.message.ui.MessageBulletinActivity
import com.jalvanor.message.ui.MessageFragment
import com.jalvanor.message.ui.MessageNoticeActivity
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MessageTest : AppTest() {

    /**
     * A list without an adapter yet counts as 0 rows, so polling can begin before binding.
     */
    private fun rows(list: RecyclerView) = list.adapter?.itemCount ?: 0

    private fun rowsOf(screen: android.app.Activity) = rows(screen.findViewById(R.id.rc_message_notice))

    @Test
    fun messageTabShowsNoticesWithUnreadCountsAndBulletinsAndAsksForNotifications() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are disabled before the tab is hosted, so the tab shows its banner
        // offering to turn them on.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        LoginSteps.openAndLogIn()

        val tab = AppHost.host(MessageFragment())
        val root = tab.requireView()
        val notices = root.findViewById<RecyclerView>(R.id.rc_notice)
        // Three notice kinds and two bulletins are polled together, since they may arrive in
        // either order.
        assertTrue(AppHost.waitUntil { rows(notices) == 3 && rows(root.findViewById(R.id.rc_bulletin)) == 2 })
        // The idle lets the rows be laid out, so getChildAt(0) finds the first kind.
        AppHost.idle(300)
        // the seed leaves this user one unread comment ("评论")
        val comment = notices.getChildAt(0)
        assertEquals("评论", comment.findViewById<TextView>(R.id.tv_notice).text.toString())
        assertEquals("1", comment.findViewById<TextView>(R.id.tv_notice_count).text.toString())

        // notifications are off: the banner shows and opens the settings
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_ops).visibility)
        root.findViewById<View>(R.id.tv_open_ops).performClick()
        // The wait's result is not asserted; the check is on the action of the last intent handed
        // outside, which must be the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, AppHost.waitUntil { AppHost.outside.isNotEmpty() }.let { AppHost.outside.last().action })

        // a notice kind opens its notices; a notice on an article opens the article
        comment.performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is MessageNoticeActivity })
        val page = AppHost.current!!
        // The comment kind holds one notice, matching its unread count of 1.
        assertTrue(AppHost.waitUntil { rowsOf(page) == 1 })
        // a pull-to-refresh that fails ends, keeping the notice
        val pull = page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The refresh is made to fail, and afterwards the notice must still be in the list.
        endsWhenFailing(pull, "/xlkpapi/message/noticePaging") { pull.autoRefresh() }
        AppHost.idle(300)
        val notice = page.findViewById<RecyclerView>(R.id.rc_message_notice).getChildAt(0)
        notice.performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleDetailActivity })
        AppHost.current!!.finish()
        AppHost.idle(300)
        // the sender's avatar opens the sender's user center
        notice.findViewById<View>(R.id.img_avater).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.me.ui.MeCenterActivity })
    }

    @Test
    fun bulletinsPageAndOpenTheirLinks() {
        val app = RuntimeEnvironment.getApplication()
        // The bulletin page is opened with eventType 1 and a title as extras.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/message/bulletin")
            .withInt("eventType", 1).withString("title", "系统公告").navigation(app)
        assertTrue(AppHost.waitUntil { AppHost.current is MessageBulletinActivity })
        val page = AppHost.current!!
        // 10 rows on the first page; after a failed load-more, the next one brings the 11th.
        assertTrue(AppHost.waitUntil { rowsOf(page) == 10 })
        // a failed page ends the load-more, and the next one asks for it again
        val more = page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        endsWhenFailing(more, "/xlkpapi/message/bulletinPaging") { more.autoLoadMore() }
        more.autoLoadMore()
        assertTrue(AppHost.waitUntil { rowsOf(page) == 11 })
        AppHost.idle(300)

        // the newest with a link: "see more" is shown and the row opens its page
        val list = page.findViewById<RecyclerView>(R.id.rc_message_notice)
        list.scrollToPosition(0)
        AppHost.idle(300)
        // The first shown see-more marker belongs to a bulletin that has a link.
        val linked = AppHost.views(list).first { it.id == R.id.tv_see_more && it.isShown }
        // Walks up from the marker through its parents to the list's direct child, which is the
        // row, and clicks it.
        generateSequence(linked) { it.parent as View }.first { it.parent === list }.performClick()
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url?.startsWith("https://") == true })
    }
}
