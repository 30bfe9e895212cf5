/*
 * Builds a guide screen with a horizontal course list and two tabbed pagers, one for guide
 * categories and one for precaution categories, all fed by DefendGuideViewModel. onCreate binds
 * views, asks the view model for three loads, then observes the three results. Each category
 * observer turns the response into tab names and argument Bundles, gives a ViewPager2 a
 * FragmentStateAdapter, links a TabLayout to it with TabLayoutMediator, then styles the tabs in
 * initTabLayout. fragmentList is shared between the guide pager's adapter and the tab listener, so
 * selecting a guide tab can call refreshAspect on that page.
 */
package com.jalvanor.home.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.HomeRelatedCourseAdapter
import com.lanmevel.uamodule.util.UACountUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

/** 避坑指南 */
class HomeDefendGuideActivity : BaseActivity() {

    /**
     * Koin's viewModel() delegate is lazy, so the view model is first resolved in setUp.
     */
    private val defendGuideViewModel: DefendGuideViewModel by viewModel()

    private lateinit var relatedCourseAdapter: HomeRelatedCourseAdapter //相关课程
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    /**
     * Stays null until artCategory first emits, which is why the type 0 tab listener checks it
     * before use.
     */
    var fragmentList: ArrayList<Fragment>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_defend_guide_activity)
        UACountUtil.NewCountBtn("HX_100401", "HX_1004", "2", "", "", "2")
        // The order matters: initView must run before setUpData, because the choose observer uses
        // the lateinit relatedCourseAdapter, and before setListener, which uses llBack.
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.home_defend_guide_title)

        // Lays the related courses out in one horizontal row. The adapter is kept in a field so
        // the choose observer can fill it.
        findViewById<RecyclerView>(R.id.rc_defend_course).apply {
            layoutManager = LinearLayoutManager(this@HomeDefendGuideActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            relatedCourseAdapter = HomeRelatedCourseAdapter(this@HomeDefendGuideActivity)
            adapter = relatedCourseAdapter
        }

    }

    private fun setUp() {
        // The three calls only start loading. Results arrive through artCategory, choose and
        // chooseCategory, and LiveData hands its latest value to an observer added later, so
        // calling these before observing is fine.
        defendGuideViewModel.getArticleCategory("pit_guide_list")
        defendGuideViewModel.getChoose()
        defendGuideViewModel.getChooseCategory("pit_precautions_list")
    }

    private fun setUpData() {

        // Each emission rebuilds the guide pager from scratch and swaps in a new fragmentList.
        defendGuideViewModel.artCategory.observe(this, Observer { defendGuideList ->
            val guideList = ArrayList<String>()
            fragmentList = arrayListOf()
            // Two categories A and B give guideList [A.name, B.name] and bundles carrying A.code
            // at position 0 and B.code at position 1, so tab index, page index and list index stay
            // in step.
            for (index in defendGuideList.indices) {
                defendGuideList[index].let {
                    guideList.add(it.name)
                    val bundle = Bundle().apply {
                        putString("fenceCode", it.code)
                        putInt("position", index)
                    }
                    // These instances only carry arguments until createFragment replaces them in
                    // their slots.
                    fragmentList?.add(HomeDefendGuideFragment().apply { arguments = bundle })
                }
            }
            findViewById<ViewPager2>(R.id.vp_defend_guide).apply {
                // createFragment makes a new page with the arguments set above each time the pager
                // asks, and keeps it in the list for the tab listener's refresh.
                adapter = object : FragmentStateAdapter(this@HomeDefendGuideActivity) {
                    override fun getItemCount(): Int {
                        return fragmentList!!.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        fragmentList!![position] = HomeDefendGuideFragment().apply { arguments = fragmentList!![position].arguments }
                        return fragmentList!![position]
                    }
                }
            }

            // The mediator creates one tab per page, titled from guideList. It must attach before
            // initTabLayout, since getTabAt returns null for tabs that don't exist yet.
            TabLayoutMediator(
                findViewById(R.id.tb_defend_guide),
                findViewById(R.id.vp_defend_guide)
            ) { tab, position ->
                tab.text = guideList[position]
            }.attach()

            // Type 0 tells the shared listener to refresh guide pages on selection.
            initTabLayout(
                defendGuideList,
                guideList,
                findViewById<TabLayout>(R.id.tb_defend_guide),
                0
            )

        })


        defendGuideViewModel.choose.observe(this, Observer {
            // Replaces, so a screen made again with its kept list and a new response shows each
            // course once.
            relatedCourseAdapter.replaceList(it)
        })

        defendGuideViewModel.chooseCategory.observe(this, Observer { categoryList ->
            val chooseList = ArrayList<String>()
            // Local to this emission and captured by the adapter. Unlike fragmentList, it is never
            // updated with the pages actually shown, so these tabs have no refresh path.
            val chooseFragment = arrayListOf<Fragment>()
            for (index in categoryList.indices) {
                categoryList[index].let {
                    chooseList.add(it.name)
                    val bundle = Bundle().apply {
                        putString("fenceCode", it.code)

                    }
                    chooseFragment.add(HomeDefendChooseFragment().apply { arguments = bundle })
                }
            }
            findViewById<ViewPager2>(R.id.vp_defend_attention).apply {
                adapter = object : FragmentStateAdapter(this@HomeDefendGuideActivity) {
                    override fun getItemCount(): Int {
                        return chooseFragment.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        // Each call returns a new page built from the stored arguments.
                        return HomeDefendChooseFragment().apply { arguments = chooseFragment[position].arguments }
                    }
                }
            }

            TabLayoutMediator(
                findViewById(R.id.tb_defend_attention),
                findViewById(R.id.vp_defend_attention)
            ) { tab, position ->
                tab.text = chooseList[position]
            }.attach()

            // Type 1 keeps the listener from touching fragmentList for the precaution tabs.
            initTabLayout(
                categoryList,
                chooseList,
                findViewById<TabLayout>(R.id.tb_defend_attention),
                1
            )

        })


    }

    /**
     *
     * 阶段分类tab
     *
     */
    fun initTabLayout(
        guideArray: List<DefendGuideData>,
        tabList: ArrayList<String>,
        tabLayout: TabLayout,
        type: Int
    ) {

        // After attach, tab 0 is already selected, and the listener is added below, so
        // onTabSelected never fires for it. It gets the selected style here, while other tabs keep
        // the layout's default look until they are first unselected.
        repeat(tabList.count()) {
            tabLayout.getTabAt(it)?.let { tab ->
                tab.setCustomView(R.layout.home_defend_tablayout_item)
                val tvTabArticleCategory: TextView? =
                    tab.customView?.findViewById(R.id.tv_tab_article_category)
                tvTabArticleCategory?.text = tabList[it]
                if (it == 0) {
                    tvTabArticleCategory?.setTextColor(
                        ResourcesUtils.getColor(this, R.color.home_ee4055)
                    )
                    tvTabArticleCategory?.background = ResourcesUtils.getDrawable(
                        this,
                        R.drawable.home_cor200_ee4055_stroke
                    )
                }
            }


        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Logs the category code of the chosen tab. guideArray is indexed by tab position,
                // which works because the tabs were built from the same list in the same order.
                UACountUtil.NewCountBtn(
                    "HX_100402",
                    "HX_1004",
                    "2",
                    "",
                    guideArray[tab?.position!!].code,
                    "1"
                )
                // Makes sure the tab has the custom layout before it is styled.
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.home_defend_tablayout_item)
                }
                val view = tab.customView!!.findViewById<TextView>(R.id.tv_tab_article_category)
                view.setTextColor(ResourcesUtils.getColor(this@HomeDefendGuideActivity, R.color.home_ee4055))
                view.background = ResourcesUtils.getDrawable(this@HomeDefendGuideActivity,
                    R.drawable.home_cor200_ee4055_stroke
                )

                // Only guide tabs refresh, using the fragment that createFragment stored at this
                // position.
                if (type == 0 && fragmentList!=null) {
                    (fragmentList!![tab.position] as HomeDefendGuideFragment).refreshAspect()
                }
            }

            // Puts the grey text and stroke back on the tab that lost selection.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab!!.customView == null) {
                    tab.setCustomView(R.layout.home_defend_tablayout_item)
                }
                val view = tab.customView!!.findViewById<TextView>(R.id.tv_tab_article_category)
                view.setTextColor(ResourcesUtils.getColor(this@HomeDefendGuideActivity, R.color.detail_666666))
                view.background = ResourcesUtils.getDrawable(this@HomeDefendGuideActivity,
                    R.drawable.home_cor200_999999_stroke
                )

            }

            // Reselecting a tab does nothing, so it is not logged or refreshed again.
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    private fun setListener() {
        llBack.setOnClickListener {
            finish()
        }
        // Logs the click before opening the course wiki route through ARouter.
        findViewById<TextView>(R.id.tv_see_more).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100406", "HX_1004", "2", "", "", "1")
            ARouter.getInstance().build("/home/coursewiki").navigation()
        }
    }


}
