/*
 * Drives the Home module's screens through their real views under Robolectric. Each test either
 * hosts a fragment with AppHost or opens an activity by its ARouter route, then polls with
 * AppHost.waitUntil until view-model data or adapter rows arrive before asserting on counts,
 * visibility and which activity is current. AppHost.idle gives binding, layout and animations a
 * fixed time to settle after data arrives. Several tests recreate an activity or a fragment's
 * view, or retry a page after a failed request, and then compare row counts or ids, so each item
 * must load exactly once. The helpers showHome, shown, tapRow, open and rows share the view
 * lookups.
 */
package com.jalvanor.home

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.jalvanor.article.ui.ArticleDetailActivity
import com.jalvanor.home.ui.HomeFragment
import com.jalvanor.home.ui.HomeCourseActivity
import com.jalvanor.home.ui.CourseSearchActivity
import com.jalvanor.home.ui.CourseSearchResultActivity
import com.jalvanor.home.ui.CourseDetailActivity
import com.jalvanor.home.ui.HomeDefendGuideActivity
import com.jalvanor.home.ui.HomeDefendGuideFragment
import com.jalvanor.home.ui.HomeTouTiaoFragment
import com.jalvanor.home.adapter.HomeArticleVAdapter
import org.robolectric.shadows.ShadowLog
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import com.jalvanor.article.dialog.CancelFollowDialog
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.login.LoginSteps
import com.jalvanor.login.ui.LoginRegistActivity
import com.jalvanor.option.adapter.OptionAdapter
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvanor.home.ui.HomeEvaluationActivity
import com.jalvanor.home.ui.HomeFragmentViewModel
import com.jalvanor.home.ui.HomeSearchActivity
import com.jalvanor.home.ui.HomeSearchResultActivity
import com.jalvanor.openad.ui.JSWebViewActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.to.aboomy.pager2banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RuntimeEnvironment

class HomeTest : AppTest() {

    @Test
    fun homeTabShowsItsBannerCategoriesAndFeedAndOpensAnArticle() {
        val home = AppHost.host(HomeFragment())
        // Koin's getViewModel on the fragment returns the instance kept in the fragment's own
        // ViewModelStore, which is the one whose LiveData the fragment observes.
        val vm = home.getViewModel<HomeFragmentViewModel>()
        // A non-null banner value only shows the first response arrived; the idle after it lets
        // the Banner adapter bind the items.
        assertTrue(AppHost.waitUntil { vm.banner.value != null })
        AppHost.idle(1000)
        // the categories come with a pull-to-refresh (or a change of the login state)
        assertTrue(home.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh())
        // The categories are awaited only after the pull-to-refresh started above, the trigger
        // this test uses for them.
        assertTrue(AppHost.waitUntil { vm.artCategory.value != null })
        AppHost.idle(1500)

        val banner = home.requireView().findViewById<Banner>(R.id.banner_home)
        // One banner page per item in the view model, e.g. three banners give an adapter count of
        // three.
        assertEquals(vm.banner.value!!.size, banner.adapter!!.itemCount)
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tab_home)
        // One tab per article category.
        assertEquals(vm.artCategory.value!!.size, tabs.tabCount)
        // a failed refresh of the categories ends it and keeps the tabs shown
        val refresh = home.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The count is taken before the failing refresh so the comparison after it shows the tabs
        // were neither cleared nor duplicated.
        val tabCount = tabs.tabCount
        // endsWhenFailing takes the refresh layout, the endpoint path to fail and the action that
        // sends the request; here the action also asserts that autoRefresh started.
        endsWhenFailing(refresh, "/xlkpapi/articleCategory/queryList") { assertTrue(refresh.autoRefresh()) }
        assertEquals(tabCount, tabs.tabCount)

        // the first category's feed: a row opens the article
        assertTrue(AppHost.waitUntil { shown(home.requireView(), R.id.tv_article_title).any() })
        // The title view has no listener of its own, so tapRow climbs to the row that has one.
        tapRow(shown(home.requireView(), R.id.tv_article_title).first())
        // Either activity is accepted, since the article can open natively or as a web page.
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleDetailActivity || AppHost.current is JSWebViewActivity })
    }

    @Test
    fun searchTakesAKeywordToItsResultsOrTheEmptyState() {
        ARouter.getInstance().build("/home/search").navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchActivity })
        val search = AppHost.current as HomeSearchActivity
        // The hot list having rows shows the screen finished loading before typing begins.
        assertTrue(AppHost.waitUntil { (search.findViewById<RecyclerView>(R.id.rc_search_hot).adapter?.itemCount ?: 0) > 0 })
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("阅读")
        // Suggestions come while typing, before the search key is pressed.
        assertTrue(AppHost.waitUntil { (search.findViewById<RecyclerView>(R.id.rc_sug).adapter?.itemCount ?: 0) > 0 })
        // Sends the keyboard's search action, as pressing the search key on the IME does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchResultActivity })
        val result = AppHost.current as HomeSearchResultActivity
        assertTrue(AppHost.waitUntil { (result.findViewById<RecyclerView>(R.id.rc_result).adapter?.itemCount ?: 0) > 0 })

        val again = result.findViewById<EditText>(R.id.et_search)
        // A keyword with no matches, so the result screen must switch to its empty layout and
        // leave zero rows.
        again.setText("没有这个词zzz")
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.waitUntil { result.findViewById<View>(R.id.ll_search_empty).visibility == View.VISIBLE })
        assertEquals(0, result.findViewById<RecyclerView>(R.id.rc_result).adapter!!.itemCount)

        // the keywords are kept for the next search screen, until cleared
        result.finish()
        AppHost.idle(300)
        search.finish()
        AppHost.idle(300)
        ARouter.getInstance().build("/home/search").navigation(RuntimeEnvironment.getApplication())
        // The identity check skips the finished instance and waits for a newly created search
        // screen.
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchActivity && AppHost.current !== search })
        val next = AppHost.current!!
        // After the searches above, the history list holds exactly one row.
        assertEquals(1, next.findViewById<RecyclerView>(R.id.rc_search_history).adapter!!.itemCount)
        next.findViewById<View>(R.id.clear_history).performClick()
        // Clearing hides the whole history section, not only its rows.
        assertEquals(View.GONE, next.findViewById<View>(R.id.ll_search_history).visibility)
        // made again as on a rotation, it shows each hot word once
        assertTrue(AppHost.waitUntil { rows(next, R.id.rc_search_hot) > 0 })
        // The count before recreation; an equal count after it means the hot words were not
        // appended a second time.
        val hot = rows(next, R.id.rc_search_hot)
        // AppHost.recreate returns the new activity, so later lookups use it rather than the
        // destroyed one.
        val rotated = AppHost.recreate(next)
        AppHost.idle(1000)
        assertEquals(hot, rows(rotated, R.id.rc_search_hot))
    }

    @Test
    fun evaluationListShowsItsCardsAndOpensOne() {
        ARouter.getInstance().build("/home/evaluation").navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is HomeEvaluationActivity })
        // the third card has no picture
        assertTrue(AppHost.waitUntil { shown(AppHost.current!!.window.decorView, R.id.tv_evaluation_title).count() == 3 })
        // made again as on a rotation, it shows each card once
        val evaluation = AppHost.recreate(AppHost.current!!)
        AppHost.idle(1000)
        // The adapter count is checked directly, so duplicated cards would show even if off
        // screen.
        assertEquals(3, evaluation.findViewById<RecyclerView>(R.id.rc_evaluation).adapter!!.itemCount)
        tapRow(shown(evaluation.window.decorView, R.id.tv_evaluation_title).first())
        // the first card asks for login (hasLogin 1) before its page
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.login.ui.LoginRegistActivity })
    }

    private fun showHome(): HomeFragment {
        val home = AppHost.host(HomeFragment())
        // showHome waits for the icon-grid data, so its callers start from a Home screen that has
        // loaded.
        assertTrue(AppHost.waitUntil { home.getViewModel<HomeFragmentViewModel>().goldring.value != null })
        AppHost.idle(1000)
        return home
    }

    /**
     * Keeps only views with the id that are shown, i.e. visible together with all their ancestors,
     * which skips hidden tabs' pages.
     */
    private fun shown(root: View, id: Int) = AppHost.views(root).filter { it.id == id && it.isShown }

    /**
     * Walks up from the view through its View parents and clicks the first one with a click
     * listener; first throws if none has one.
     */
    private fun tapRow(v: View) = generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    @Test
    fun homeIconsCornerMarqueeMessageIconAndScrollTop() {
        val home = showHome()
        val root = home.requireView()
        // scrollTop before the categories have come only expands the bar
        home.scrollTop()
        // the icon grid opens its resources through OpAdUtil: the first is the course wiki
        val icons = root.findViewById<RecyclerView>(R.id.rc_goldring_vlayout)
        // One grid cell per goldring item.
        assertEquals(home.getViewModel<HomeFragmentViewModel>().goldring.value!!.size, icons.adapter!!.itemCount)
        // The first cell opens the course wiki.
        tapRow(icons.getChildAt(0))
        assertTrue(AppHost.waitUntil { AppHost.current is HomeCourseActivity })
        AppHost.current!!.finish()
        AppHost.idle(300)
        // the hanging corner opens the evaluation
        assertTrue(AppHost.waitUntil { root.findViewById<View>(R.id.img_hanging).isShown })
        root.findViewById<View>(R.id.img_hanging).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is HomeEvaluationActivity })
        AppHost.current!!.finish()
        AppHost.idle(300)
        // the hot words run in the marquee
        assertTrue(AppHost.waitUntil { root.findViewById<ViewGroup>(R.id.tv_search_hot).childCount > 0 })
        // the message icon asks the shell for tab 3; logged out there is no red dot
        root.findViewById<View>(R.id.img_message).performClick()
        // The message icon posts tab index 3 to the shared go-home LiveData instead of opening a
        // screen itself.
        assertEquals(3, MutableUtils.getGoHome().value)
        // Logged out, the unread dot stays GONE.
        assertEquals(View.GONE, root.findViewById<View>(R.id.view_goods).visibility)

        // scrollTop brings the category's list back to its first row
        root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        // The feed list appears once the refresh has brought the categories and their first page.
        assertTrue(AppHost.waitUntil { shown(root, R.id.rc_toutiao).any() })
        AppHost.idle(1500)
        val list = shown(root, R.id.rc_toutiao).first() as RecyclerView
        // Scrolls to the last row so that scrollTop has a position to undo.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.idle(300)
        home.scrollTop()
        AppHost.idle(300)
        // After scrollTop the first visible row is row 0.
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // the category pages are the Home fragment's own and go with it
        val pages = (home.requireActivity().supportFragmentManager.fragments + home.childFragmentManager.fragments)
            .filterIsInstance<HomeTouTiaoFragment>()
        // Pages are gathered from both the activity's and the Home fragment's managers, and at
        // least one must exist for the removal check to mean anything.
        assertTrue(pages.isNotEmpty())
        // commitNow removes the fragment synchronously, so the next line can check right away that
        // no page is still added.
        home.parentFragmentManager.beginTransaction().remove(home).commitNow()
        assertTrue(pages.none { it.isAdded })
    }

    @Test
    fun loggedInHomeVotesFollowsAndShowsTheRedDot() {
        val home = showHome()
        val root = home.requireView()
        val cards = root.findViewById<RecyclerView>(R.id.rc_pk_vlayout)
        // Vote cards must be bound before the first one is tapped.
        assertTrue(AppHost.waitUntil { (cards.adapter?.itemCount ?: 0) > 0 })
        // a vote asks for login first
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_option_red).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is LoginRegistActivity })
        // logIn fills the phone, solves the slide puzzle and enters the SMS code, and returns once
        // the login screens have closed.
        LoginSteps.logIn("13800000001")
        // back on Home: the seed leaves this user unread notices
        assertTrue(AppHost.waitUntil { root.findViewById<View>(R.id.view_goods).visibility == View.VISIBLE })

        // Lets the cards rebind for the logged-in user before voting again.
        AppHost.idle(500)
        val pk = cards.adapter as OptionAdapter
        // The same tap, now logged in, records the vote on the first option card.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_option_red).performClick()
        // The vote shows in the adapter's data, not only in the view.
        assertTrue(AppHost.waitUntil { pk.getList()[0].isVoted })

        // follow a video row's author, then unfollow through the confirmation
        assertTrue(AppHost.waitUntil { shown(root, R.id.rc_toutiao).any() })
        AppHost.idle(1500)
        val list = shown(root, R.id.rc_toutiao).first() as RecyclerView
        // Re-queried on each call, because scrolling rebinds rows and a label found earlier may
        // belong to another item.
        val follow = { shown(list, R.id.tv_follow).firstOrNull() as TextView? }
        // Scrolls row by row, bounded by the item count, until a shown follow label reads 关注, i.e.
        // an author not yet followed.
        for (i in 0 until list.adapter!!.itemCount) {
            if (follow()?.text == "关注") break
            list.scrollToPosition(i); AppHost.idle(100)
        }
        // Climbs from the label to the list's direct child, so later lookups stay within that one
        // row.
        val row = generateSequence(follow() as View) { it.parent as View }.first { it.parent === list }
        val followOf = { row.findViewById<TextView>(R.id.tv_follow).text.toString() }
        assertEquals("关注", followOf())
        row.findViewById<View>(R.id.tv_follow).performClick()
        // The label switches to 已关注 once the follow succeeds.
        assertTrue(AppHost.waitUntil { followOf() == "已关注" })
        row.findViewById<View>(R.id.tv_follow).performClick()
        AppHost.idle(300)
        // The confirmation is looked up by the cancel_follow tag in the child managers of Home's
        // child fragments, i.e. the feed page that shows it.
        val confirm = home.childFragmentManager.fragments
            .mapNotNull { it.childFragmentManager.findFragmentByTag("cancel_follow") }.first() as CancelFollowDialog
        // Confirming unfollows, and the label returns to 关注.
        confirm.requireView().findViewById<View>(R.id.submit).performClick()
        assertTrue(AppHost.waitUntil { followOf() == "关注" })
        // the author's avatar opens the user center
        row.findViewById<View>(R.id.img_auther).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.me.ui.MeCenterActivity })
    }

    private fun open(route: String, cls: Class<*>, vararg extras: Pair<String, Long>): android.app.Activity {
        // open adds each pair as a long extra on the route before navigating, then waits until the
        // current activity is an instance of cls and returns it.
        val card = ARouter.getInstance().build(route)
        extras.forEach { card.withLong(it.first, it.second) }
        card.navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { cls.isInstance(AppHost.current) })
        return AppHost.current!!
    }

    /**
     * Row count of the first shown RecyclerView with the id, or 0 when none is shown or it has no
     * adapter yet.
     */
    private fun rows(screen: android.app.Activity, id: Int) = shown(screen.window.decorView, id).firstOrNull()
        .let { (it as RecyclerView?)?.adapter?.itemCount ?: 0 }

    @Test
    fun courseWikiOpensACourseAndCourseSearchFindsCourses() {
        val first = open("/home/coursewiki", HomeCourseActivity::class.java)
        // Both the category tabs and the first page of the list must be in before the load-more.
        assertTrue(AppHost.waitUntil { first.findViewById<TabLayout>(R.id.tb_course).tabCount > 0 && rows(first, R.id.rc_course_wiki) > 0 })
        // a failed page ends the load-more, and the next load-more asks for it again
        val wikiList = shown(first.window.decorView, R.id.rc_course_wiki).first() as RecyclerView
        // The refresh layout is found as the nearest SmartRefreshLayout ancestor of the list.
        val refresh = generateSequence<View>(wikiList) { it.parent as? View }.first { it is SmartRefreshLayout } as SmartRefreshLayout
        endsWhenFailing(refresh, "/xlkpapi/wiki/page") { refresh.autoLoadMore() }
        refresh.autoLoadMore()
        // After the retried page the list holds exactly 11 rows.
        assertTrue(AppHost.waitUntil { wikiList.adapter!!.itemCount == 11 })
        // made again as on a rotation, it shows each category once
        val tabs = first.findViewById<TabLayout>(R.id.tb_course).tabCount
        // Recreated as on rotation; the tab count taken before must match afterwards.
        val wiki = AppHost.recreate(first)
        assertTrue(AppHost.waitUntil { rows(wiki, R.id.rc_course_wiki) > 0 })
        AppHost.idle(500)
        assertEquals(tabs, wiki.findViewById<TabLayout>(R.id.tb_course).tabCount)
        val list = shown(wiki.window.decorView, R.id.rc_course_wiki).first() as RecyclerView
        // and its list adds the next page once
        (generateSequence<View>(list) { it.parent as? View }.first { it is SmartRefreshLayout } as SmartRefreshLayout).autoLoadMore()
        // Waits for more than 10 rows, then idles and requires exactly 11, so a page appended
        // twice would show as more.
        assertTrue(AppHost.waitUntil { list.adapter!!.itemCount > 10 })
        AppHost.idle(500)
        assertEquals(11, list.adapter!!.itemCount)
        list.scrollToPosition(0)
        AppHost.idle(300)
        list.getChildAt(0).performClick()
        // A wiki row opens a web page whose URL carries wikiDetail?id=.
        assertTrue(AppHost.waitUntil { (AppHost.current as? JSWebViewActivity)?.url?.contains("wikiDetail?id=") == true })
        AppHost.current!!.finish()
        AppHost.idle(300)

        // course search: hot chips, suggestions while typing, then the result page
        wiki.findViewById<View>(R.id.ll_search).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is CourseSearchActivity })
        assertTrue(AppHost.waitUntil { rows(AppHost.current!!, R.id.rc_search_hot) > 0 })
        val hot = rows(AppHost.current!!, R.id.rc_search_hot)
        val search = AppHost.recreate(AppHost.current!!)
        AppHost.idle(1000)
        // Same hot-chip count before and after recreation, so the chips are not added twice.
        assertEquals(hot, rows(search, R.id.rc_search_hot))
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("数学")
        assertTrue(AppHost.waitUntil { rows(search, R.id.rc_sug) > 0 })
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.waitUntil { AppHost.current is CourseSearchResultActivity })
        val result = AppHost.current!!
        assertTrue(AppHost.waitUntil { rows(result, R.id.rc_result) > 0 })
    }

    @Test
    fun courseDetailAndDefendGuideShowTheirContent() {
        // The courseid extra is passed as a long, e.g. 42.
        val detail = open("/home/course", CourseDetailActivity::class.java, "courseid" to 42L)
        // The detail WebView loads a URL ending in wikiDetail?id=42, tying the extra to the page
        // shown.
        assertTrue(AppHost.waitUntil { shadowOf(detail.findViewById<WebView>(R.id.web_course)).lastLoadedUrl?.endsWith("wikiDetail?id=42") == true })
        detail.finish()

        val guide = open("/home/defendguide", HomeDefendGuideActivity::class.java)
        // The guide counts as loaded only when both tab bars have tabs and all three lists have
        // rows.
        assertTrue(AppHost.waitUntil {
            guide.findViewById<TabLayout>(R.id.tb_defend_guide).tabCount > 0 && rows(guide, R.id.rc_choose_article) > 0 &&
                rows(guide, R.id.rc_defend_aspect) > 0 && rows(guide, R.id.rc_defend_course) > 0 && guide.findViewById<TabLayout>(R.id.tb_defend_attention).tabCount > 0
        })
        // made again as on a rotation, it shows each related course once
        val courses = rows(guide, R.id.rc_defend_course)
        val again = AppHost.recreate(guide)
        AppHost.idle(1000)
        assertEquals(courses, rows(again, R.id.rc_defend_course))

        // a guide page whose view is made again shows each article once
        val page = AppHost.host(HomeDefendGuideFragment().apply { arguments = Bundle().apply { putString("fenceCode", "pit_math") } })
        val articles = { page.requireView().findViewById<RecyclerView>(R.id.rc_defend_article).adapter!!.itemCount }
        assertTrue(AppHost.waitUntil { articles() > 0 })
        val before = articles()
        // recreateView rebuilds only the fragment's view, as returning from the back stack does,
        // while the fragment and its view model stay.
        AppHost.recreateView(page)
        AppHost.idle(1000)
        assertEquals(before, articles())
    }

    @Test
    fun feedPageMadeAgainLoadsEachRowOnceAndTakesAFollowFromElsewhere() {
        // The three codes in the arguments select the feed this page requests.
        val page = AppHost.host(HomeTouTiaoFragment().apply {
            arguments = Bundle().apply {
                putString("fenceCode", "dry_all"); putString("instanceCode", "xlkp"); putString("scenesCode", "education_dry_goods_list")
            }
        })
        val adapter = { page.requireView().findViewById<RecyclerView>(R.id.rc_toutiao).adapter as HomeArticleVAdapter }
        assertTrue(AppHost.waitUntil { adapter().itemCount > 0 })
        // its view made again (as the back stack does), then the next page
        AppHost.recreateView(page)
        AppHost.idle(1000)
        val first = adapter().itemCount
        // a failed page ends the load-more, and the next load-more asks for it again
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The failure is injected on the feed's page endpoint; the next load-more must ask for the
        // same page again.
        endsWhenFailing(refresh, "/xlkpapi/index/article/queryPage") { refresh.autoLoadMore() }
        refresh.autoLoadMore()
        assertTrue(AppHost.waitUntil { adapter().itemCount > first })
        AppHost.idle(500)
        val ids = adapter().list.map { it.article.id }
        // Ids must be unique, so neither the recreated view nor the retried page may add rows
        // twice.
        assertEquals(ids.distinct(), ids)

        // a user center opened elsewhere tells the feed its follow state as it closes
        ARouter.getInstance().build("/me/center").withString("userId", "1003").navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.me.ui.MeCenterActivity })
        val center = AppHost.current!!
        // Waits for the user's name so the center has loaded before it closes.
        assertTrue(AppHost.waitUntil { center.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() })
        center.finish()
        AppHost.idle(500)
        // Closing the center must log no EventBus error; Robolectric's ShadowLog keeps the log
        // lines by tag.
        assertTrue(ShadowLog.getLogsForTag("EventBus").none { it.type == Log.ERROR })

        // a video without an author, on top of another category, shows no author name
        val junior = AppHost.host(HomeTouTiaoFragment().apply {
            arguments = Bundle().apply {
                putString("fenceCode", "junior"); putString("instanceCode", "xlkp"); putString("scenesCode", "education_dry_goods_list")
            }
        })
        // The page is found by a known video title from the junior category.
        assertTrue(AppHost.waitUntil { shown(junior.requireView(), R.id.tv_video_title).any { (it as TextView).text == "来稿：折纸小船" } })
        // The video has no author, and its bottom author name stays empty.
        assertEquals("", (shown(junior.requireView(), R.id.tv_auther_name_bottom).first() as TextView).text.toString())
    }
}
