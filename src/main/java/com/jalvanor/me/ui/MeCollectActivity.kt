/*
 * Shows a two-tab pager of collected items, one MeCollectFragment per tab, with one edit button
 * serving both tabs. initView builds the fragments, the pager and the styled custom tab views, and
 * installs the selection listener. setListener and setUpData wire the back button, the edit button
 * and the view-model observers. Edit state travels through meViewModel: tapping tv_edit sends the
 * current hasEdit, and the editAble observer stores the reply, relabels the button and forwards it
 * to the fragment at chosePosition.
 */
package com.jalvanor.me.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的收藏
 *
 */
class MeCollectActivity : BaseActivity() {
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    /**
     * Mirrors the last editAble value from the view model, and is set back to false when the user
     * switches tabs while editing.
     */
    private var hasEdit = false
    /**
     * Index of the selected tab; it starts at 0 to match the first tab, which initTabLayout styles
     * as selected.
     */
    private var chosePosition = 0

    private val meViewModel: MeViewModel by viewModel()

    private var fragmentList: ArrayList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_collect_activity)
        initView()
        setUp()
        setListener()
        setUpData()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.me_collect_title)

        val tabList = ArrayList<String>()
        // mapOf keeps insertion order, so 课程 becomes tab 0 with type "3" and 文章 becomes tab 1 with
        // type "2".
        val map = mapOf("课程" to "3", "文章" to "2")
        for ((key,value) in map) {
            tabList.add(key)
            val bundle = Bundle().apply {
                putString("type", value)
            }
            // After a recreation the pager shows the fragments it restored (tagged "f" + position).
            val fragment = supportFragmentManager.findFragmentByTag("f${fragmentList.size}") as MeCollectFragment? ?: MeCollectFragment()
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }

        val pager = findViewById<ViewPager2>(R.id.vp_collect)
        pager.adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = fragmentList.size

                // Returns the prebuilt instance from fragmentList, so the casts to
                // MeCollectFragment elsewhere reach the same objects the pager shows.
                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }
            }

        TabLayoutMediator(findViewById(R.id.tab_collect), pager) { tab, position ->
            tab.text = tabList[position]
        }.attach()
        // Runs after attach because the mediator is what creates the tabs that getTabAt reads.
        initTabLayout(tabList, findViewById(R.id.tab_collect))
    }

    private fun initTabLayout(tabList: ArrayList<String>, tabLayout: TabLayout) {

        for (i in tabList.indices) {
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.me_center_tab_item)
            val textView = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
            val view = tab?.customView?.findViewById<View>(R.id.view_tab)
            textView?.text = tabList[i]
            // Only tab 0 gets the selected look here; the other tabs keep the layout's default
            // look until a selection event restyles them.
            if (i == 0) {
                view?.visibility = View.VISIBLE
                textView?.setTextColor(ResourcesUtils.getColor(this, R.color.article_262628))
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // A tab can lack the custom view, so it is inflated first, or the styling calls
                // below would have nothing to act on.
                if (null == tab.customView) {
                    tab.setCustomView(R.layout.me_center_tab_item)
                }
                val textView = tab.customView?.findViewById<TextView>(R.id.tv_tab)
                val view = tab.customView?.findViewById<View>(R.id.view_tab)
                view?.visibility = View.GONE
                textView?.setTextColor(ResourcesUtils.getColor(this@MeCollectActivity, R.color.detail_666666))
                textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // chosePosition still holds the previous tab at this point, so edit mode is
                // switched off in the fragment being left, not the one being opened.
                if (hasEdit) {
                    hasEdit = false
                    findViewById<TextView>(R.id.tv_edit).text =
                        ResourcesUtils.getString(this@MeCollectActivity, R.string.me_edit)
                    (fragmentList[chosePosition] as MeCollectFragment).setEditAble(hasEdit)
                }
                if (null == tab.customView) {
                    tab.setCustomView(R.layout.me_center_tab_item)
                }
                val textView = tab.customView?.findViewById<TextView>(R.id.tv_tab)
                val view = tab.customView?.findViewById<View>(R.id.view_tab)
                view?.visibility = View.VISIBLE
                textView?.setTextColor(ResourcesUtils.getColor(this@MeCollectActivity, R.color.article_262628))
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Updated last so that the reset above targets the old tab.
                chosePosition = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    private fun setListener() {
        llBack.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // The new state comes back through the editAble observer in setUpData, which updates
            // hasEdit and the label.
            meViewModel.edit(hasEdit)
        }
    }

    private fun setUp() {
    }

    private fun setUpData() {
        // true shows the loading indicator and false hides it.
        meViewModel.dataLoading.observe(this) { status ->
            if (status) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        meViewModel.error.observe(this) {
            FollowIosToast.myToast(this@MeCollectActivity, it)
        }
        // Only the fragment at chosePosition receives the change; the other tab keeps whatever
        // state it had.
        meViewModel.editAble.observe(this) {
            hasEdit = it
            if (it) {
                findViewById<TextView>(R.id.tv_edit).text = ResourcesUtils.getString(this, R.string.me_cancel_edit)
            }else{
                findViewById<TextView>(R.id.tv_edit).text = ResourcesUtils.getString(this, R.string.me_edit)
            }
            (fragmentList[chosePosition] as MeCollectFragment).setEditAble(it)
        }
    }
}
