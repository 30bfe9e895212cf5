/*
 * Renders one vlayout row holding a TabLayout above a ViewPager, with one tab per DefendGuideData
 * in the list stored as mList's first element. Each entry becomes a HomeTouTiaoFragment whose
 * arguments carry that entry's codes. The fragments are paged by a MyFragmentPagerAdapter built on
 * the given fragmentManager. Once setupWithViewPager has created the tabs, initTabLayout gives
 * each tab a custom view and restyles it on selection. A selected tab gets 21sp bold text with its
 * marker view visible; an unselected tab gets 16sp normal text with the marker hidden.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.MyFragmentPagerAdapter
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant
import com.jalvanor.home.ui.HomeTouTiaoFragment

/**
 * @description: 头条tabvlayout adapter
 */
class HomeTouTiaoVAdapter(context: Context,
                          private val activity: FragmentActivity,
                          private val fragmentManager: FragmentManager) : VBaseAdapter<List<DefendGuideData>>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_toutiao_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tabLayout = holder.get<TabLayout>(R.id.tab_home)
        val viewPager = holder.get<ViewPager>(R.id.vp_home_toutiao)
        // The whole tab list is mList's first element, whatever the position. mList must therefore
        // hold at least one element, and an empty inner list produces no tabs.
        val tabTitle = mList[0]
        val pagerTitle = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        for (data in tabTitle) {
            pagerTitle.add(data.name)
            val bundle = Bundle()
            // The entry's code goes under the key fenceCode, not code.
            bundle.putString("fenceCode", data.code)
            bundle.putString("instanceCode", data.instanceCode)
            bundle.putString("scenesCode", data.scenesCode)
            val homeTouTiaoFragment = HomeTouTiaoFragment()
            homeTouTiaoFragment.arguments = bundle
            fragments.add(homeTouTiaoFragment)
        }

        // Every bind builds new fragments and a new pager adapter from the current data.
        val adapter = MyFragmentPagerAdapter(fragmentManager, pagerTitle, fragments)
        viewPager.adapter = adapter
        // This call creates one tab per page, using the adapter's titles. It must run before
        // initTabLayout, which looks tabs up with getTabAt(i).
        tabLayout.setupWithViewPager(viewPager)
        initTabLayout(pagerTitle, tabLayout)
    }

    private fun initTabLayout(mTabList: ArrayList<String>, mTabLayout: TabLayout) {
        for (i in 0 until mTabList.size) {
            val tab = mTabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.home_tab_toutiao_item)
            val customView = tab?.customView
            val tvToutiao: TextView? = customView?.findViewById(R.id.tv_toutiao)
            val viewToutiao = tab?.customView?.findViewById<View>(R.id.view_toutiao)
            tvToutiao?.text = mTabList[i]
            // Tab 0 is styled as selected by hand. Its selection happened during setup, before the
            // listener below was added, so no callback fires for it.
            if (i == 0) {
                viewToutiao?.visibility = View.VISIBLE
                tvToutiao?.textSize = 21f
                tvToutiao?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The custom view is created here if it is missing, so any tab gets the same
                // layout before it is styled.
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.home_tab_toutiao_item)
                }
                val tvToutiao: TextView? = tab.customView?.findViewById(R.id.tv_toutiao)
                val viewToutiao = tab.customView?.findViewById<View>(R.id.view_toutiao)
                viewToutiao?.visibility = View.GONE
                tvToutiao?.textSize = 16f
                tvToutiao?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.home_tab_toutiao_item)
                }
                val tvToutiao: TextView? = tab.customView?.findViewById(R.id.tv_toutiao)
                val viewToutiao = tab.customView?.findViewById<View>(R.id.view_toutiao)
                viewToutiao?.visibility = View.VISIBLE
                tvToutiao?.textSize = 21f
                tvToutiao?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            // Reselecting a tab leaves its selected styling as it is.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }


        })
    }

    /**
     * Every position reports the TOUTIAO type, so this adapter always supplies a single kind of
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.TOUTIAO
    }
}
