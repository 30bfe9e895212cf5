/*
 * Shows course categories as swipeable tabs. onCreate binds the header, asks HomeCourseViewModel
 * for the "firstCategoryId" dictionary and observes its category data. Each emission rebuilds the
 * title and fragment lists, puts a new MyFragmentPagerAdapter on the pager, links the TabLayout to
 * it and restyles the tabs. Style lives in custom tab views: the selected tab is bold, 21sp and
 * dark with its indicator image shown, and unselected tabs are regular, 18sp and grey. The back
 * row closes the screen and the search row opens the course search route.
 */
package com.jalvanor.home.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.home.model.FirstCategoryId
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.ui.MyFragmentPagerAdapter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.lanmevel.uamodule.util.UACountUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *@Description 课程分类Activity
 */
class HomeCourseActivity : BaseActivity() {

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    private val homeCourseViewModel: HomeCourseViewModel by viewModel()
    private var fragmentAdapter: MyFragmentPagerAdapter? = null
    private var fragmentList = ArrayList<Fragment>()
    private var tabTitleList = ArrayList<String>()

    /**
     * initView has to run before setListener, because the back listener reads the lateinit llBack,
     * and reading it first would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_course_activity)
        UACountUtil.NewCountBtn("HX_100201","HX_1002","2","","","2")
        ARouter.getInstance().inject(this)
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.home_course_title)
    }

    private fun setUp() {
        // The result does not come back from this call; it arrives later through category, which
        // setUpData observes.
        homeCourseViewModel.getDict("firstCategoryId")
    }

    private fun setUpData() {
        homeCourseViewModel.category.observe(this, Observer {
            // Each category adds one title and one fragment in matching order, so the adapter
            // pairs titles with pages by index. Both start empty, as a screen made again gets the
            // kept categories and then the new response.
            tabTitleList.clear()
            fragmentList.clear()
            for (category in it.firstCategoryId) {
                tabTitleList.add(category.dictName)

                val bundle = Bundle()
                // Each page learns its category only from this argument; a category whose
                // dictValue is "3" gives a HomeCourseFragment with categoryid=3 in its arguments.
                bundle.putString("categoryid",category.dictValue)
                val allCourseFragment = HomeCourseFragment()
                allCourseFragment.arguments = bundle

                fragmentList.add(allCourseFragment)
            }
            // Each emission builds a new adapter over the same two lists, so the pager always
            // shows the newest categories.
            fragmentAdapter = MyFragmentPagerAdapter(supportFragmentManager, tabTitleList, fragmentList)
            findViewById<ViewPager>(R.id.vp_course).adapter = fragmentAdapter
            // Keeps up to five pages on each side of the current one alive instead of rebuilding
            // them when the user swipes back.
            findViewById<ViewPager>(R.id.vp_course).offscreenPageLimit = 5
            // setupWithViewPager makes one tab per adapter page, titled from tabTitleList, and
            // initTabLayout then gives those tabs custom views.
            findViewById<TabLayout>(R.id.tb_course).setupWithViewPager(findViewById<ViewPager>(R.id.vp_course))
            initTabLayout(it)
        })
    }

    /**
     * Gives every tab the custom layout and its title, but only tab 0 starts in the selected
     * style, to match the pager's first page. The category data is passed in so the listener can
     * find the value for a tab position, since tabs and categories share indexes.
     */
    private fun initTabLayout(firstCategoryId: FirstCategoryId) {
        for (i in 0 until tabTitleList.size) {
            val tab = findViewById<TabLayout>(R.id.tb_course).getTabAt(i)
            tab?.setCustomView(R.layout.home_course_tablayout_item)
            tab?.customView!!.findViewById<TextView>(R.id.tv_tab_name).text = tabTitleList[i]
            if (i == 0) {
                tab?.customView!!.findViewById<TextView>(R.id.tv_tab_name).typeface = Typeface.DEFAULT_BOLD
                tab?.customView!!.findViewById<TextView>(R.id.tv_tab_name).textSize = 21f
                tab?.customView!!.findViewById<TextView>(R.id.tv_tab_name).setTextColor(ResourcesUtils.getColor(this, R.color.core_333333))
                tab?.customView!!.findViewById<ImageView>(R.id.img_home_tab).visibility = View.VISIBLE
            }
        }
        findViewById<TabLayout>(R.id.tb_course).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // A missing custom view is inflated first so the lookups below find the title and
                // indicator views.
                if (tab!!.customView == null)  tab.setCustomView(R.layout.home_course_tablayout_item)
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).setTextColor(ResourcesUtils.getColor(this@HomeCourseActivity, R.color.home_999999))
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).typeface = Typeface.DEFAULT
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).textSize = 18f
                tab.customView!!.findViewById<ImageView>(R.id.img_home_tab).visibility = View.GONE

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position i maps straight to firstCategoryId[i] because the tabs were built
                // from that list in order; selecting the third tab logs the third category's
                // dictValue.
                UACountUtil.NewCountBtn("HX_100203","HX_1002","2","",firstCategoryId.firstCategoryId[tab?.position!!].dictValue,"1")
                if (tab!!.customView == null)  tab.setCustomView(R.layout.home_course_tablayout_item)
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).setTextColor(ResourcesUtils.getColor(this@HomeCourseActivity, R.color.core_333333))
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).typeface = Typeface.DEFAULT_BOLD
                tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).textSize = 21f
                tab.customView!!.findViewById<ImageView>(R.id.img_home_tab).visibility = View.VISIBLE
            }
        })
    }

    private fun setListener() {
        llBack.setOnClickListener {
            finish()
        }
        // Tapping the search row logs the click and then opens the /home/coursesearch route
        // through ARouter.
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            UACountUtil.NewCountBtn("HX_100202","HX_1002","2","","","1")
            ARouter.getInstance().build("/home/coursesearch").navigation()
        }
    }
}
