/*
 * Builds the course-selection screen: a three-column grid of recommended courses, a horizontal row
 * of teachers, and a paged course list narrowed by three option popups. onViewCreated configures
 * the refresh layout, creates the lists and the request object, starts the view-model requests,
 * observes their results and only then wires the listeners; init must run before setUp because
 * setUp sends coursePost, which init creates. Each filter choice is kept both in a fragment list
 * and in the shared coursePost, and every change goes through searchCourse, which resets to page
 * one. pageIndex is shared by load-more, which raises it, and the course-list observer, which uses
 * it to choose between replacing and appending and lowers it again on failure. hasExport follows
 * the app bar offset and decides whether opening a popup first collapses the bar and waits 300 ms.
 */
package com.jalvanor.course.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseFragment
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.course.R
import com.jalvanor.course.adapter.CourseLinearLayoutManager
import com.jalvanor.course.adapter.CourseListAdapter
import com.jalvanor.course.adapter.CourseTeacherAdapter
import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import com.jalvanor.course.adapter.RecommendAdapter
import com.jalvanor.course.dialog.CourseSearchDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmevel.uamodule.util.UACountUtil

import kotlin.math.abs

import org.koin.androidx.viewmodel.ext.android.viewModel

/*
* 选课中心主界面
* */
class CourseFragment : BaseFragment() {

    /**
     * Supplied by Koin's viewModel delegate and created on first access, which happens in setUp.
     */
    private val courseViewModel: CourseViewModel by viewModel()
    //推荐课程
    private lateinit var recommendAdapter: RecommendAdapter
    //推荐老师
    private lateinit var teacherAdapter: CourseTeacherAdapter
    //课程列表
    private lateinit var courseListAdapter: CourseListAdapter
    //是否出现导航
    internal var hasExport = false
    //页码
    private var pageIndex = 1
    //专题列表
    internal var courseTypeList = ArrayList<String>()
    //类目列表
    internal var categoryIdList = ArrayList<String>()
    //年级列表
    internal var gradeList = ArrayList<String>()

    //课程类型
    internal lateinit var courseMoldList: List<SearchListBean>
    //课程分类
    internal lateinit var categoryList: List<SearchListBean>
    //课程年级
    internal lateinit var gradeSearchList: List<SearchListBean>
    //课程请求
    internal lateinit var coursePost: CoursePost
    //课程列表布局
    internal lateinit var courseLayoutManager: CourseLinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.course_fragment, container, false)
    }

    /**
     * Order matters: the adapters and coursePost from init must exist before setUp sends requests
     * and setUpData delivers results into the adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        init()
        setUp()
        setUpData()
        setListener()
    }

    private fun initRefreshLayout() {
        // Load-more does not fire while the list is shorter than the screen. The content still
        // accepts touches during loading but not during refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true)
        // A rate of 1.0 means the footer must be pulled its full height before load-more triggers.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setFooterTriggerRate(1.0f)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableScrollContentWhenLoaded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableNestedScroll(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isFocusableInTouchMode = true

    }

    private fun init() {
        //推荐课程
        val gridLayoutManager = GridLayoutManager(context, 3)
        // Three columns, filled row by row.
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_recommend).layoutManager = gridLayoutManager
        recommendAdapter = RecommendAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rc_recommend).adapter = recommendAdapter

        requireView().findViewById<RecyclerView>(R.id.rc_recommend)?.let {
            val paddingHor = DensityUtils.dip2px(context!!, 7f) // 需要展示的间距
            val paddingVer = DensityUtils.dip2px(context!!, 10f)

            // The span count 3 given to the decoration must match the grid's three columns, or the
            // spacing is worked out for the wrong column count.
            it.addItemDecoration(GrideSpaceItemDecoration(paddingHor, paddingVer, 3))
        }
        //推荐老师
        val linearLayoutManager = LinearLayoutManager(context)
        // Teachers scroll sideways in a single row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rc_teacher).layoutManager = linearLayoutManager
        teacherAdapter = CourseTeacherAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.rc_teacher).adapter = teacherAdapter

        //课程列表
        courseLayoutManager = CourseLinearLayoutManager(context)
        // This manager is used because its vertical scrolling can be switched off. goTop turns it
        // off while a popup is open, and each popup's dismiss listener turns it back on.
        courseLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rc_course_list).layoutManager = courseLayoutManager
        courseListAdapter = CourseListAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.rc_course_list).adapter = courseListAdapter

        // Empty lists mean no filter, which is also what each popup's reset restores. The page
        // starts at 1.
        coursePost = CoursePost(emptyList(), emptyList(), emptyList(), pageIndex)
    }

    private fun setUp() {
        // The recommendation and teacher requests are repeated on pull-to-refresh; the three
        // option requests below run only once per view.
        courseViewModel.getResource("xlkp_elective_top_course")
        courseViewModel.getTeacherList()
        courseViewModel.getCourseList(coursePost)
        // These three option lists must arrive before their filter buttons do anything, because
        // each click returns early while its list is uninitialized.
        courseViewModel.getCategorySearch("firstCategoryId")
        courseViewModel.getCourseMoldSearch("courseMold")
        courseViewModel.getGradeSearch("class")
    }

    private fun setUpData() {
        courseViewModel.resource.observe(viewLifecycleOwner, object : Observer<List<ResourceData>> {
            override fun onChanged(it: List<ResourceData>?) {
                // A null or empty result hides the whole recommended section instead of leaving an
                // empty header.
                if (null != it && it.isNotEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_recommend).visibility = View.VISIBLE
                    recommendAdapter.replaceList(it)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_recommend).visibility = View.GONE
                }
            }
        })
        courseViewModel.error.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String) {
                // Each error message posted by the view model is shown as a toast.
                FollowIosToast.myToast(context,it)
            }
        })
        courseViewModel.teacher.observe(viewLifecycleOwner,object : Observer<List<TeacherBean>>{
            override fun onChanged(it: List<TeacherBean>?) {
                // Whatever the view model posts, including null, replaces the teacher row's
                // contents.
                teacherAdapter.replaceList(it)
            }
        })

        courseViewModel.courseList.observe(viewLifecycleOwner,object : Observer<CourseListBean?>{
            override fun onChanged(it: CourseListBean?) {
                // A failed request ends the refresh or load-more, and the page is asked for again
                // on the next load-more.
                if (it == null) {
                    // For example, a load-more that raised the page from 2 to 3 and then failed
                    // puts it back to 2, so the next load-more asks for 3 again. A failed first
                    // page stays at 1.
                    if (pageIndex > 1) pageIndex--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                    // Both refresh and load-more are finished because the observer cannot tell
                    // which of them started the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                    return
                }
                // A zero total swaps the list for the empty view. The code still goes on to the
                // replace step, so old items are cleared.
                if (it.totalCount == 0) {
                    requireView().findViewById<RecyclerView>(R.id.rc_course_list).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.sc_couse_empty).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rc_course_list).visibility = View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.sc_couse_empty).visibility = View.GONE
                }
                // Page 1 comes from searchCourse (filter change or pull-to-refresh), so it
                // replaces the list. Pages 2 and up come from load-more and are appended. For
                // example, three load-mores after a refresh leave pages 1 to 4 in order.
                if (pageIndex == 1) {
                    courseListAdapter.replaceList(it.resultObj)
                } else {
                    courseListAdapter.addListAtEnd(it.resultObj)
                }
                // Only an explicit false turns off further load-more. searchCourse turns it back
                // on for the next new list.
                if (it.hasNextPage == false) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
                }
                // Both are finished, since either gesture may have led to this result.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

        })

        courseViewModel.category.observe(viewLifecycleOwner,object : Observer<List<SearchListBean>>{
            override fun onChanged(it: List<SearchListBean>?) {
                // Assigning this list is what lets the subject filter open, through its
                // isInitialized check.
                categoryList = it!!
            }
        })
        courseViewModel.courseMold.observe(viewLifecycleOwner,object : Observer<List<SearchListBean>>{
            override fun onChanged(it: List<SearchListBean>?) {
                // Enables the course-type filter in the same way.
                courseMoldList = it!!
            }
        })

        courseViewModel.gradeSearch.observe(viewLifecycleOwner,object : Observer<List<SearchListBean>>{
            override fun onChanged(it: List<SearchListBean>?) {
                // Enables the grade filter in the same way.
                gradeSearchList = it!!
            }
        })
    }

    private fun setListener() {
        requireView().findViewById<AppBarLayout>(R.id.course_appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The offset is 0 when the bar is fully expanded and minus totalScrollRange when
                // fully collapsed. With a range of 300, an offset of -120 gives true and -300
                // gives false. The search bar gets one background colour while any of the bar
                // shows and another once it is collapsed.
                hasExport = abs(verticalOffset) < appBarLayout.totalScrollRange
                if (hasExport) {
                    requireView().findViewById<LinearLayout>(R.id.ll_course_search).setBackgroundColor(ResourcesUtils.getColor(context!!, R.color.course_f4f4f4))
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_course_search).setBackgroundColor(ResourcesUtils.getColor(context!!, R.color.core_ffffff))
                }
            }

        })

        //类目搜索
        requireView().findViewById<LinearLayout>(R.id.ll_course_subject).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click is counted before the options check, so it is recorded even when no
                // popup opens.
                UACountUtil.NewCountBtn("HX_5002", "HX_50", "1",  "","","1")
                // The options come with their response; until then there is nothing to choose from.
                if (!::categoryList.isInitialized) return
                // The label is highlighted only when no subject is selected yet. With a selection
                // it stayed highlighted after the last dismiss, because onDismiss only resets it
                // when the list is empty.
                if (categoryIdList.isEmpty()) {
                    setChose(requireView().findViewById<TextView>(R.id.tv_subject)
                        , requireView().findViewById<ImageView>(R.id.img_subject)
                    )
                }
                // Collapses the app bar and locks list scrolling before the popup appears.
                goTop()
                // A new popup is built on every click from the current categoryList, which holds
                // the states returned by the previous confirm or reset.
                val categoryDialog = CourseSearchDialog(
                    context!!
                    , categoryList
                )
                categoryDialog.setOnClick(object : CourseSearchDialog.OnClickListener {
                    override fun confirmClick(value: ArrayList<String>, searchArray: List<SearchListBean>) {
                        // After this, categoryIdList and coursePost.firstCategoryIdList are the
                        // same list object, so the clear() in reset empties both before coursePost
                        // is given a fresh empty list.
                        categoryIdList = value
                        categoryList = searchArray
                        coursePost.firstCategoryIdList = value
                        // Reloads from page 1 with the new filter.
                        searchCourse()
                    }

                    override fun reset(searchArray: List<SearchListBean>) {
                        // Reset clears only this filter. The course-type and grade choices in
                        // coursePost are kept.
                        categoryIdList.clear()
                        categoryList = searchArray
                        coursePost.firstCategoryIdList = emptyList()
                        searchCourse()
                    }

                })

                categoryDialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // Un-highlights the label only if the popup closed with nothing selected.
                        if (categoryIdList.isEmpty()) {
                            setUnChose(requireView().findViewById<TextView>(R.id.tv_subject),
                                requireView().findViewById<ImageView>(R.id.img_subject)
                            )
                        }
                        // Re-enables the list scrolling that goTop may have turned off.
                        courseLayoutManager.setmCanVerticalScroll(true)
                    }
                })

                // When the bar was not fully collapsed, goTop has just started collapsing it. The
                // popup is anchored 300 ms later so it is placed after the bar has had time to
                // move.
                if (hasExport) {
                    Handler().postDelayed({
                        // Handler() with no looper argument posts to the thread it was created on,
                        // here the main thread of the click.
                        categoryDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                    },300)

                } else {
                    // The bar is already collapsed and goTop did nothing, so the popup opens at
                    // once.
                    categoryDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                }
            }

        })

        //专题搜索
        requireView().findViewById<LinearLayout>(R.id.ll_course_form).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow as the subject filter, applied to courseTypeList and
                // coursePost.courseTypeList.
                UACountUtil.NewCountBtn("HX_5003", "HX_50", "1",  "","","1")
                if (!::courseMoldList.isInitialized) return
                // Highlights the label only if no course type is selected yet.
                if (courseTypeList.isEmpty()) {
                    setChose(requireView().findViewById<TextView>(R.id.tv_form)
                        , requireView().findViewById<ImageView>(R.id.img_form)
                    )
                }

                goTop()
                val courseMoldDialog = CourseSearchDialog(
                    context!!
                    , courseMoldList
                )
                courseMoldDialog.setOnClick(object : CourseSearchDialog.OnClickListener {
                    override fun confirmClick(value: ArrayList<String>, searchArray: List<SearchListBean>) {
                        // After this, courseTypeList and coursePost.courseTypeList are the same
                        // list object, as with the subject filter.
                        courseTypeList = value
                        courseMoldList = searchArray
                        coursePost.courseTypeList = value
                        searchCourse()
                    }

                    override fun reset(searchArray: List<SearchListBean>) {
                        // Clears only the course-type filter. The other two filters stay in
                        // coursePost.
                        courseTypeList.clear()
                        courseMoldList = searchArray
                        coursePost.courseTypeList = emptyList()
                        searchCourse()
                    }

                })

                courseMoldDialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // Un-highlights only when nothing is selected, then unlocks scrolling.
                        if (courseTypeList.isEmpty()) {
                            setUnChose(requireView().findViewById<TextView>(R.id.tv_form),
                                requireView().findViewById<ImageView>(R.id.img_form)
                            )
                        }
                        courseLayoutManager.setmCanVerticalScroll(true)
                    }

                })

                // Delayed for the same reason as the subject popup.
                if (hasExport) {
                    Handler().postDelayed({
                        courseMoldDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                    },300)
                } else {
                    courseMoldDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                }

            }

        })

        //年级搜索
        requireView().findViewById<LinearLayout>(R.id.ll_course_grade).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow again, for gradeList and coursePost.gradeList.
                UACountUtil.NewCountBtn("HX_5004", "HX_50", "1", "","","1")
                if (!::gradeSearchList.isInitialized) return
                //改变箭头
                if (gradeList.isEmpty()) {
                    setChose( requireView().findViewById<TextView>(R.id.tv_grade)
                        , requireView().findViewById<ImageView>(R.id.img_grade)
                    )
                }
                //让appbar向上滑
                goTop()
                //年级筛选
                val gradeDialog = CourseSearchDialog(
                    context!!
                    , gradeSearchList
                )
                gradeDialog.setOnClick(object : CourseSearchDialog.OnClickListener {
                    // After this, gradeList and coursePost.gradeList are the same list object, so
                    // reset's clear() empties both.
                    override fun confirmClick(value: ArrayList<String>, searchArray: List<SearchListBean>) {
                        gradeList = value
                        gradeSearchList = searchArray
                        coursePost.gradeList = value
                        searchCourse()
                    }

                    override fun reset(searchArray: List<SearchListBean>) {
                        // Clears only the grade filter and reloads from page 1.
                        gradeList.clear()
                        gradeSearchList = searchArray
                        coursePost.gradeList = emptyList()
                        searchCourse()
                    }

                })

                gradeDialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // Un-highlights the grade label only if no grade is selected, then unlocks
                        // scrolling.
                        if (gradeList.isEmpty()) {
                            setUnChose( requireView().findViewById<TextView>(R.id.tv_grade),
                                requireView().findViewById<ImageView>(R.id.img_grade)
                            )
                        }
                        courseLayoutManager.setmCanVerticalScroll(true)
                    }

                })

                // Delayed for the same reason as the subject popup.
                if (hasExport) {
                    Handler().postDelayed({
                        gradeDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                    },300)
                } else {
                    gradeDialog.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_course_search),0,0)
                }
            }

        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // The page is raised before the request. The course-list observer lowers
                        // it again if the result is null.
                        pageIndex += 1
                        coursePost.pageIndex = pageIndex
                        // coursePost still carries all three filters, so later pages follow the
                        // current selection.
                        courseViewModel.getCourseList(coursePost)
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // Pull-to-refresh keeps the current filters, reloads page 1 and refetches
                        // the recommended courses and teachers. The three option lists are not
                        // fetched again.
                        searchCourse()
                        courseViewModel.getResource("xlkp_elective_top_course")
                        courseViewModel.getTeacherList()
                    }
                })

        //跳转搜索
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_100202", "HX_50", "1",  "","","1")
                // Opens the screen registered under this route path, passing no arguments and no
                // filter state.
                ARouter.getInstance()
                    .build("/home/coursesearch")
                    .navigation()
            }

        })
    }

    //箭头上调整
    internal fun setChose(textView: TextView, imageView: ImageView) {
        // Highlights a filter label and switches its arrow icon. It is paired with setUnChose,
        // which restores both.
        textView.setTextColor(ResourcesUtils.getColor(context, R.color.course_ee4055))
        imageView.setImageResource(R.mipmap.course_chose)
    }

    //箭头向下调整
    internal fun setUnChose(textView: TextView, imageView: ImageView) {
        // Called from each popup's dismiss listener only when that filter has no selection.
        textView.setTextColor(ResourcesUtils.getColor(context, R.color.core_333333))
        imageView.setImageResource(R.mipmap.course_unchose)
    }

    //刷新
    fun searchCourse() {
        // Page 1 makes the course-list observer replace the adapter contents instead of appending.
        pageIndex = 1
        coursePost.pageIndex = pageIndex
        // The new list may have more pages than the last one had.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(false)

        // The result arrives through the courseList observer, which also ends any running refresh.
        courseViewModel.getCourseList(coursePost)
    }

    //让appbar向上滚动
    internal fun goTop() {
        // Acts only while the bar is not fully collapsed. When it is already collapsed, list
        // scrolling is left enabled and the popup opens without delay.
        if (hasExport) {
            requireView().findViewById<AppBarLayout>(R.id.course_appbar).setExpanded(false)
            // Stays locked until the open popup's dismiss listener re-enables scrolling.
            courseLayoutManager.setmCanVerticalScroll(false)
        }
    }
}
