/*
 * Covers the me module's screens: the me tab, the user center and its tabs, the fans and follows
 * lists, the collections, profile editing and the settings. Most tests log in through LoginSteps
 * first. They then reach a screen either by an ARouter route with string extras via open, or by
 * hosting a fragment directly with AppHost.host. Because pager pages and list rows appear
 * asynchronously, every check polls with AppHost.waitUntil or idles the main looper for a fixed
 * time before reading views. The helpers read views by id. shownList and the "isShown" filters
 * choose the visible copy where several pager pages hold the same id. Dialogs are found by their
 * fragment tag.
 */
package com.jalvanor.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.me.ui.AboutUsActivity
import com.jalvanor.me.ui.FeedBackActivity
import com.jalvanor.me.ui.MeCenterActivity
import com.jalvanor.me.ui.MeCenterFragment
import com.jalvanor.me.ui.MeCollectActivity
import com.jalvanor.me.ui.MeEditActivity
import com.jalvanor.me.ui.MeFansActivity
import com.jalvanor.me.ui.MeFollowActivity
import com.jalvanor.me.ui.MeFragment
import com.jalvanor.me.ui.MeSettingActivity
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MeTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the newly started activity; the extras are all added as strings.
     */
    private fun open(route: String, vararg extras: Pair<String, String>): Activity {
        // The screen current before navigating is kept so the wait can detect a change by
        // identity; this works even when the same activity class, such as the user center, is
        // opened again.
        val before = AppHost.current
        val card = ARouter.getInstance().build(route)
        extras.forEach { card.withString(it.first, it.second) }
        card.navigation(app)
        // If the route starts no new activity, the wait ends false and the assertion fails the
        // test.
        assertTrue(AppHost.waitUntil { AppHost.current !== before })
        return AppHost.current!!
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * A list, or its adapter, that is not there yet counts as 0 rows, so polling can start before
     * the view is bound without throwing.
     */
    private fun rows(list: RecyclerView?) = list?.adapter?.itemCount ?: 0
    /**
     * Several pager pages can hold a RecyclerView with the same id, and only the visible one is
     * taken. When none is shown the result is null, which rows turns into 0.
     */
    private fun shownList(root: View, id: Int) = AppHost.views(root).firstOrNull { it.id == id && it.isShown } as RecyclerView?
    private fun dialog(screen: Activity, tag: String) = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun meTabAsksForLoginThenShowsTheProfileItsPostsAndItsLinks() {
        val me = AppHost.host(MeFragment())
        val root = me.requireView()
        // While logged out, the nickname slot holds the login prompt, and tapping it opens the
        // login screen.
        assertEquals("登录/注册", root.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        root.findViewById<View>(R.id.tv_nick_name).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000001")

        // back on the tab: the header, then "我的问答" after the login
        assertTrue(AppHost.waitUntil { root.findViewById<TextView>(R.id.tv_nick_name).text == "小鹿妈妈" })
        assertEquals("两个孩子的妈妈，爱分享", root.findViewById<TextView>(R.id.tv_intro).text.toString())
        // The three counters are read in this order: fans, attention, praise.
        assertEquals(listOf("11", "2", "75"), listOf(R.id.tv_fans_count, R.id.tv_attention_count, R.id.tv_praise_count)
            .map { root.findViewById<TextView>(it).text.toString() })
        val posts = root.findViewById<RecyclerView>(R.id.rc_publish)
        // Posts load after the header, so the count is polled; selecting the tab at index 1 swaps
        // the same list to a category with 2 posts.
        assertTrue(AppHost.waitUntil { rows(posts) == 3 })
        // a category of posts
        root.findViewById<TabLayout>(R.id.me_tb_content).getTabAt(1)!!.select()
        assertTrue(AppHost.waitUntil { rows(posts) == 2 })

        // the service grid opens its resources: the second is the settings
        val services = root.findViewById<RecyclerView>(R.id.rc_service)
        assertTrue(AppHost.waitUntil { rows(services) == 5 })
        // getChildAt counts laid-out children, so index 1 is the second grid cell only while the
        // grid is at its top.
        services.getChildAt(1).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is MeSettingActivity })
        // Each opened screen is finished and the looper idled, so the host screen is current again
        // before the next click.
        AppHost.current!!.finish()
        AppHost.idle(200)
        for ((link, screen) in listOf(R.id.tv_edit to MeCenterActivity::class.java, R.id.ll_fans to MeFansActivity::class.java,
                R.id.ll_follow to MeFollowActivity::class.java)) {
            root.findViewById<View>(link).performClick()
            // isInstance tolerates a null current activity, unlike a cast, while the new screen is
            // still starting.
            assertTrue(AppHost.waitUntil { screen.isInstance(AppHost.current) })
            AppHost.current!!.finish()
            AppHost.idle(200)
        }
    }

    @Test
    fun userCenterFollowsAndUnfollowsAnotherAndEditsOnesOwn() {
        LoginSteps.openAndLogIn()
        // a profile that doesn't load: the button does nothing
        val unknown = open("/me/center", "userId" to "9999")
        AppHost.idle(1000)
        unknown.findViewById<View>(R.id.tv_edit_info).performClick()
        // Checked by identity: the click must not have started any screen.
        assertTrue(AppHost.current === unknown)
        unknown.finish()
        // articles with several pictures show their time
        val teacher = open("/me/center", "userId" to "1002")
        assertTrue(AppHost.waitUntil { teacher.findViewById<TabLayout>(R.id.tab_center).tabCount == 3 })
        teacher.findViewById<TabLayout>(R.id.tab_center).getTabAt(2)!!.select()
        // The third tab's list is one of several RecyclerViews sharing rc_center, so shownList
        // picks the visible one; 4 rows are expected.
        assertTrue(AppHost.waitUntil { rows(shownList(teacher.window.decorView, R.id.rc_center)) == 4 })
        AppHost.idle(300)
        // The first row's time is shown in year-month-day hour:minute:second form.
        assertEquals("2024-05-16 09:00:00", shownList(teacher.window.decorView, R.id.rc_center)!!.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())
        teacher.finish()

        val center = open("/me/center", "userId" to "1003")
        assertTrue(AppHost.waitUntil { text(center, R.id.tv_user_name).isNotEmpty() })
        assertEquals(3, center.findViewById<TabLayout>(R.id.tab_center).tabCount)
        // Another user's center shows a follow button, where one's own shows 编辑资料.
        assertEquals("关注", text(center, R.id.tv_edit_info))
        // a pull-to-refresh whose tab list fails ends
        val pull = center.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        endsWhenFailing(pull, "/xlkpapi/sys/list") { pull.autoRefresh() }
        center.findViewById<View>(R.id.tv_edit_info).performClick()
        // Following flips the label and raises the fans counter from 0 to 1 together; both are
        // polled in one condition.
        assertTrue(AppHost.waitUntil { text(center, R.id.tv_edit_info) == "已关注" && text(center, R.id.tv_fans_count) == "1" })
        center.findViewById<View>(R.id.tv_edit_info).performClick()
        // The second click opens a confirmation instead of unfollowing at once, so the test idles
        // until the cancel_follow dialog exists.
        AppHost.idle(300)
        dialog(center, "cancel_follow").requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { text(center, R.id.tv_edit_info) == "关注" && text(center, R.id.tv_fans_count) == "0" })
        center.finish()

        val own = open("/me/center", "userId" to "1001")
        // For the logged-in user's own id the same button reads 编辑资料 and opens the edit screen.
        assertTrue(AppHost.waitUntil { text(own, R.id.tv_edit_info) == "编辑资料" })
        own.findViewById<View>(R.id.tv_edit_info).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is MeEditActivity })
    }

    @Test
    fun fansAndFollowsPageFollowPerRowOpenTheUserAndSayWhenEmpty() {
        LoginSteps.openAndLogIn()
        val fans = open("/me/fans", "userId" to "1001")
        val list = fans.findViewById<RecyclerView>(R.id.rc_follow)
        // The first page holds 10 fans; one load-more brings the 11th.
        assertTrue(AppHost.waitUntil { rows(list) == 10 })
        fans.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        assertTrue(AppHost.waitUntil { rows(list) == 11 })
        // The list is scrolled back to the top so child 0 is adapter position 0 for the row
        // checks.
        list.scrollToPosition(0)
        AppHost.idle(300)
        // the first fan is not followed back: follow, then unfollow through the confirmation
        list.itemAnimator = null // the row is rebound in place, without a change animation's second view
        // Lambdas rather than values, so each check reads the row as it is after the latest
        // rebind.
        val row = { list.getChildAt(0) }
        val state = { row().findViewById<TextView>(R.id.tv_attention).text.toString() }
        assertEquals("关注", state())
        row().findViewById<View>(R.id.tv_attention).performClick()
        assertTrue(AppHost.waitUntil { state() == "已关注" })
        row().findViewById<View>(R.id.tv_attention).performClick()
        AppHost.idle(300)
        // Unfollowing goes through the same cancel_follow confirmation as on the user center.
        dialog(fans, "cancel_follow").requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { state() == "关注" })
        // Tapping the name, not the button, opens that fan's user center.
        row().findViewById<View>(R.id.tv_user_name).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is MeCenterActivity })
        AppHost.current!!.finish()
        fans.finish()
        AppHost.idle(200)

        val follows = open("/me/follow/", "userId" to "1001")
        assertTrue(AppHost.waitUntil { rows(follows.findViewById(R.id.rc_follow)) == 2 })
        follows.finish()
        val nobody = open("/me/fans", "userId" to "1003")
        // A user without fans gets the empty view, whose text must name the empty case.
        assertTrue(AppHost.waitUntil { nobody.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE })
        assertEquals("他还没有粉丝", text(nobody, R.id.tv_empty))
    }

    @Test
    fun othersFansAndFollowsOfferFollowOnEveryRowButOnesOwn() {
        // Logged in as the second user, so the lists shown belong to someone else.
        LoginSteps.openAndLogIn("13800000002")
        // Each route is paired with its final row count: the fans of 1001 reach 11 after one
        // load-more, while the follows of 1005 stop at 10.
        for ((route, count) in listOf("/me/fans" to 11, "/me/follow/" to 10)) {
            val page = open(route, "userId" to if (route == "/me/fans") "1001" else "1005")
            val list = page.findViewById<RecyclerView>(R.id.rc_follow)
            assertTrue(AppHost.waitUntil { rows(list) == 10 })
            // a failed page or refresh ends, and the next load-more asks for the page again
            val layout = page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            // Both paging paths are passed, so one call covers whichever list the route shows. The
            // failing action is a load-more for the 11-row list and a refresh for the other.
            endsWhenFailing(layout, "/xlkpapi/follow/fansPaging", "/xlkpapi/follow/followsPaging") {
                if (count == 11) layout.autoLoadMore() else layout.autoRefresh()
            }
            // Only the fans list has a second page, so only it loads more before the count is
            // checked.
            if (count == 11) layout.autoLoadMore()
            assertTrue(AppHost.waitUntil { rows(list) == count })
            // down to the last row, then back up: the rows coming in take the holders the others free
            // (straight from the pool, as in a list longer than this one)
            list.setItemViewCacheSize(0)
            list.scrollToPosition(0)
            AppHost.idle(300)
            // Thirty steps of 40 pixels down and the same up end where they began, after the rows
            // on screen have been swapped.
            repeat(30) { list.scrollBy(0, 40) }
            repeat(30) { list.scrollBy(0, -40) }
            AppHost.idle(300)
            val others = (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<TextView>(R.id.tv_user_name).text != "数学王老师" }
            assertTrue(others.isNotEmpty())
            others.forEach { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.tv_attention).visibility) }
            page.finish()
            AppHost.idle(200)
        }
    }

    @Test
    fun collectionLoadsAFailedPageAgain() {
        LoginSteps.openAndLogIn("13800000002")
        val collect = open("/me/collect")
        assertTrue(AppHost.waitUntil { rows(shownList(collect.window.decorView, R.id.rc_collect)) == 10 })
        // Each collection tab has its own refresh layout, so the shown one is taken.
        val page = AppHost.views(collect.window.decorView).first { it.id == R.id.smartRefreshLayout && it.isShown } as SmartRefreshLayout
        // The failing load-more must end, and the next one must still bring the 11th row.
        endsWhenFailing(page, "/xlkpapi/userCollect/queryPage") { page.autoLoadMore() }
        page.autoLoadMore()
        assertTrue(AppHost.waitUntil { rows(shownList(collect.window.decorView, R.id.rc_collect)) == 11 })
        // a course nobody has rated yet shows no score; an article without an author shows no author
        assertEquals("", text(collect, R.id.tv_course_score))
        collect.findViewById<TabLayout>(R.id.tab_collect).getTabAt(1)!!.select()
        assertTrue(AppHost.waitUntil { rows(shownList(collect.window.decorView, R.id.rc_collect)) == 1 })
    }

    @Test
    fun userCenterTabLoadsAFailedPageAgainAndStartsOverInANewView() {
        // The fragment is hosted without an activity route, so its arguments, type 1 and userid
        // 1002, are set by hand.
        val tab = AppHost.host(MeCenterFragment().apply { arguments = Bundle().apply { putString("type", "1"); putString("userid", "1002") } })
        // These re-read requireView on each call, since recreateView replaces the fragment's view.
        val posts = { rows(tab.requireView().findViewById(R.id.rc_center)) }
        val layout = { tab.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) }
        assertTrue(AppHost.waitUntil { posts() == 10 })
        endsWhenFailing(layout(), "/xlkpapi/user/postContent") { layout().autoLoadMore() }
        layout().autoLoadMore()
        assertTrue(AppHost.waitUntil { posts() == 11 })
        // a new view starts from the first page
        AppHost.recreateView(tab)
        assertTrue(AppHost.waitUntil { posts() == 10 })
        // After idling, the count must still be 10, so the new view did not go on to fetch a
        // second page.
        AppHost.idle(500)
        assertEquals(10, posts())
    }

    @Test
    fun meTabPagesATopicAgainAfterAnotherTabALoginAFailureAndInANewView() {
        val me = AppHost.host(MeFragment())
        me.requireView().findViewById<View>(R.id.tv_nick_name).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000002")
        val tabs = { me.requireView().findViewById<TabLayout>(R.id.me_tb_content) }
        val posts = { rows(me.requireView().findViewById(R.id.rc_publish)) }
        val more = { me.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore() }
        // Three tabs are expected once the login's data has arrived.
        assertTrue(AppHost.waitUntil { tabs().tabCount == 3 })
        AppHost.idle(800) // the tab's reload after the login
        tabs().getTabAt(1)!!.select()
        // The topics tab holds 10 posts on its first page and 11 after one load-more.
        assertTrue(AppHost.waitUntil { posts() == 10 })
        more()
        assertTrue(AppHost.waitUntil { posts() == 11 })
        // the empty PK tab, then the topics again: both pages
        tabs().getTabAt(2)!!.select()
        AppHost.idle(500)
        // Returning from the empty tab starts the topics again at 10 rows, and a second page can
        // still be loaded.
        tabs().getTabAt(1)!!.select()
        assertTrue(AppHost.waitUntil { posts() == 10 })
        more()
        assertTrue(AppHost.waitUntil { posts() == 11 })
        AppHost.idle(1000) // the footer's end

        // logged out and in again: from the first page
        val settings = open("/me/setting")
        settings.findViewById<View>(R.id.tv_login_out).performClick()
        AppHost.idle(300)
        // The logout goes through the dialog tagged "login out", which is looked up only after the
        // idle.
        dialog(settings, "login out").requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { posts() == 0 })
        me.requireView().findViewById<View>(R.id.tv_nick_name).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        LoginSteps.logIn("13800000002")
        // After logging in again the list restarts from its first page.
        assertTrue(AppHost.waitUntil { posts() == 10 })
        // a failed second page is asked for again
        endsWhenFailing(me.requireView().findViewById(R.id.smartRefreshLayout), "/xlkpapi/user/postContent") { more() }
        more()
        assertTrue(AppHost.waitUntil { posts() == 11 })

        // a new view: its tabs and services once, the topics from the first page
        AppHost.recreateView(me)
        assertTrue(AppHost.waitUntil { posts() == 10 })
        AppHost.idle(1000)
        // A new view must add its tabs and services once: 3 tabs and 5 services, not doubled.
        assertEquals(3, tabs().tabCount)
        assertEquals(5, rows(me.requireView().findViewById(R.id.rc_service)))
        assertEquals(10, posts())
    }

    @Test
    fun collectionListsBothKindsAndDeletesTheChosen() {
        LoginSteps.openAndLogIn()
        val before = open("/me/collect") as MeCollectActivity
        // The first user's collection shows 1 row in the first tab and 4 in the second.
        assertTrue(AppHost.waitUntil { rows(shownList(before.window.decorView, R.id.rc_collect)) == 1 })
        before.findViewById<TabLayout>(R.id.tab_collect).getTabAt(1)!!.select()
        assertTrue(AppHost.waitUntil { rows(shownList(before.window.decorView, R.id.rc_collect)) == 4 })
        // turned: the pages shown are the ones edited
        val collect = AppHost.recreate(before) as MeCollectActivity
        // After the activity is recreated, the second tab's 4 rows must still be the page shown,
        // and it is the list in the new activity that is edited.
        assertTrue(AppHost.waitUntil { rows(shownList(collect.window.decorView, R.id.rc_collect)) == 4 })
        val list = shownList(collect.window.decorView, R.id.rc_collect)!!
        list.itemAnimator = null // the row is rebound in place, without a change animation's second view
        // Reads the holder at adapter position 0 whatever the scroll; its drawable is null until
        // the picture has loaded.
        val picture = { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.img_article).drawable }
        assertTrue(AppHost.waitUntil { picture() != null })

        collect.findViewById<View>(R.id.tv_edit).performClick()
        AppHost.idle(300)
        // In edit mode the edit button's label changes to 取消.
        assertEquals("取消", text(collect, R.id.tv_edit))
        // The delete bar's parent is used as the visible page, so the select-all and delete
        // buttons are found within that page only.
        val page = AppHost.views(collect.window.decorView).first { it.id == R.id.ll_cancel_collect && it.isShown }.parent as View
        // nothing chosen: nothing to delete
        page.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals("请选择删除内容", AppHost.toastText())
        // the first deleted, the text-only article after it takes its row without its picture
        list.getChildAt(0).performClick()
        page.findViewById<View>(R.id.tv_cancel).performClick()
        // The toast and the row count are polled together, since the list shrinks to 3 after the
        // server answers.
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "删除成功" && rows(list) == 3 })
        AppHost.idle(300)
        assertEquals("写给新手爸妈的一封信", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_article_title).text.toString())
        // The text-only article now in the first row must not keep the removed row's picture after
        // the rebind.
        assertNull(picture())
        page.findViewById<View>(R.id.ll_select_all).performClick()
        page.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(AppHost.waitUntil { AppHost.toastText() == "删除成功" })
        // After select-all and delete, the page shows its empty view.
        assertTrue(AppHost.waitUntil { AppHost.views(page).any { it.id == R.id.ll_collect_empty && it.isShown } })
    }

    @Test
    fun editProfileLoadsItChangesSexAvatarNicknameAndIntroAndSaves() {
        LoginSteps.openAndLogIn()
        val edit = open("/me/editinfo") as MeEditActivity
        val nickname = edit.findViewById<EditText>(R.id.ed_nickname)
        // The profile loads asynchronously, so the nickname is polled until the stored value
        // appears.
        assertTrue(AppHost.waitUntil { nickname.text.toString() == "小鹿妈妈" })
        edit.findViewById<View>(R.id.ll_sex).performClick()
        AppHost.idle(300)
        dialog(edit, "sex dialog").requireView().findViewById<View>(R.id.tv_male).performClick()
        // Choosing male in the sex dialog shows 男 at once, without a network round trip.
        assertEquals("男", text(edit, R.id.tv_sex))

        // the avatar from the album
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        edit.findViewById<View>(R.id.img_avater).performClick()
        AppHost.idle(300)
        dialog(edit, "selectpic_dialog").requireView().findViewById<View>(R.id.tv_album).performClick()
        AppHost.idle(300)
        // The last entry in AppHost.outside is taken as the album request, so the result can be
        // delivered to it.
        val pick = AppHost.outside.last()
        // An image is downloaded from the test server into the cache, so the returned Uri points
        // to a real file.
        val photo = java.io.File(app.cacheDir, "avatar.png").apply { writeBytes(java.net.URL(AppHost.server!!.baseUrl() + "/img/a.png").readBytes()) }
        // Answers the album request with RESULT_OK and the file's Uri.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppHost.idle(300)

        nickname.setText("新昵称")
        edit.findViewById<EditText>(R.id.et_intro).setText("新的简介")
        edit.findViewById<View>(R.id.tv_save).performClick()
        // The save is given 8000 ms, longer than the other waits.
        assertTrue(AppHost.waitUntil(8000) { AppHost.toastText() == "修改成功" })
        val user = GlobalContext.get().koin.get<LoginLocalDataSource>().getUser()!!
        assertEquals("新昵称", user.nickName)
        assertEquals("男", user.sex)
        // The stored portrait must be a URL on the test server, so the picked picture was uploaded
        // rather than kept as a local path.
        assertTrue(user.portrait!!.startsWith(AppHost.server!!.baseUrl()))
    }

    @Test
    fun settingsClearTheCacheOpenTheirPagesAndLogOut() {
        LoginSteps.openAndLogIn()
        // A 2048-byte file in cacheDir ensures the cache size shown is not empty before clearing.
        java.io.File(app.cacheDir, "some.cache").writeBytes(ByteArray(2048))
        val settings = open("/me/setting")
        assertTrue(text(settings, R.id.tv_cache).isNotEmpty())
        settings.findViewById<View>(R.id.ll_clear_cache).performClick()
        AppHost.idle(300)
        dialog(settings, "clear cache").requireView().findViewById<View>(R.id.submit).performClick()
        // Once the clear cache dialog is confirmed, the size text becomes empty.
        assertTrue(AppHost.waitUntil { text(settings, R.id.tv_cache).isEmpty() })
        assertEquals("1.0", text(settings, R.id.tv_version))
        settings.findViewById<View>(R.id.ll_version).performClick()

        // The list is typed explicitly so each lambda gets the Activity? parameter used as "it".
        for ((link, check) in listOf<Pair<Int, (Activity?) -> Boolean>>(
                R.id.ll_waiver to { it is JSWebViewActivity && it.url!!.endsWith("usercommon") },
                R.id.ll_privacy to { it is JSWebViewActivity && it.url!!.endsWith("secrecycommon") },
                R.id.ll_feedback to { it is FeedBackActivity },
                R.id.ll_about_us to { it is AboutUsActivity && text(it, R.id.tv_version) == "V1.0" })) {
            settings.findViewById<View>(link).performClick()
            assertTrue(AppHost.waitUntil { check(AppHost.current) })
            AppHost.current!!.finish()
            AppHost.idle(200)
        }

        settings.findViewById<View>(R.id.tv_login_out).performClick()
        AppHost.idle(300)
        // made again by the system (a rotation), the dialog has lost its listener and closes; the user asks again
        val again = AppHost.recreate(settings) as FragmentActivity
        // The recreated activity must not carry the old "login out" dialog over.
        assertNull(again.supportFragmentManager.findFragmentByTag("login out"))
        again.findViewById<View>(R.id.tv_login_out).performClick()
        AppHost.idle(300)
        dialog(again, "login out").requireView().findViewById<View>(R.id.submit).performClick()
        AppHost.idle(300)
        // Confirming the logout finishes the settings screen; either state counts, since it may
        // already be destroyed.
        assertTrue(again.isFinishing || again.isDestroyed)
        // The logout must clear the token and set both the IS_LOGIN preference and isLogin to
        // false.
        assertNull(GlobalContext.get().koin.get<AuthTokenLocalDataSource>().authToken)
        assertEquals(false, SPUtils.decodeBoolean("IS_LOGIN"))
        assertEquals(false, MutableUtils.isLogin().value)
    }
}
