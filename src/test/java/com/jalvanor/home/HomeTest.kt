package com.jalvanor.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.jalvanor.article.ui.ArticleDetailActivity
import com.jalvanor.home.ui.HomeFragment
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
        // hosted by a plain activity until MainActivity comes in
        val host = AppHost.host(FragmentActivity::class.java) as FragmentActivity
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val vm = home.getViewModel<HomeFragmentViewModel>()
        assertTrue(AppHost.waitUntil { vm.banner.value != null })
        AppHost.idle(1000)
        // the categories come with a pull-to-refresh (or a change of the login state)
        assertTrue(home.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh())
        assertTrue(AppHost.waitUntil { vm.artCategory.value != null })
        AppHost.idle(1500)

        val banner = home.requireView().findViewById<Banner>(R.id.banner_home)
        assertEquals(vm.banner.value!!.size, banner.adapter!!.itemCount)
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tab_home)
        assertEquals(vm.artCategory.value!!.size, tabs.tabCount)

        // the first category's feed: a row opens the article
        assertTrue(AppHost.waitUntil { AppHost.views(home.requireView()).any { it.id == R.id.tv_article_title && it.isShown } })
        AppHost.views(home.requireView()).first { it.id == R.id.tv_article_title && it.isShown }.let {
            generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick()
        }
        assertTrue(AppHost.waitUntil { AppHost.current is ArticleDetailActivity || AppHost.current is JSWebViewActivity })
    }

    @Test
    fun searchTakesAKeywordToItsResultsOrTheEmptyState() {
        ARouter.getInstance().build("/home/search").navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchActivity })
        val search = AppHost.current as HomeSearchActivity
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("阅读")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.waitUntil { AppHost.current is HomeSearchResultActivity })
        val result = AppHost.current as HomeSearchResultActivity
        assertTrue(AppHost.waitUntil { (result.findViewById<RecyclerView>(R.id.rc_result).adapter?.itemCount ?: 0) > 0 })

        val again = result.findViewById<EditText>(R.id.et_search)
        again.setText("没有这个词zzz")
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppHost.waitUntil { result.findViewById<View>(R.id.ll_search_empty).visibility == View.VISIBLE })
    }

    @Test
    fun evaluationListShowsItsCardsAndOpensOne() {
        ARouter.getInstance().build("/home/evaluation").navigation(RuntimeEnvironment.getApplication())
        assertTrue(AppHost.waitUntil { AppHost.current is HomeEvaluationActivity })
        val evaluation = AppHost.current!!
        assertTrue(AppHost.waitUntil { AppHost.views(evaluation.window.decorView).any { it.id == R.id.tv_evaluation_title && it.isShown } })
        AppHost.views(evaluation.window.decorView).first { it.id == R.id.tv_evaluation_title && it.isShown }.let {
            generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick()
        }
        // the first card asks for login (hasLogin 1) before its page
        assertTrue(AppHost.waitUntil { AppHost.current is com.jalvanor.login.ui.LoginRegistActivity })
    }
}
