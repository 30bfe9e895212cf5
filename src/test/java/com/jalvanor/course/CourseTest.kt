package com.jalvanor.course

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.course.adapter.CourseListAdapter
import com.jalvanor.course.ui.CourseFragment
import com.jalvanor.home.ui.CourseDetailActivity
import com.jalvanor.home.ui.CourseSearchActivity
import com.jalvanor.xlkp.testing.AppHost
import com.jalvanor.xlkp.testing.AppTest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Every check here shares one hosted CourseFragment, so each step starts from the state the step
 * before it left.
 */
class CourseTest : AppTest() {

    @Test
    fun courseTabShowsRecommendationsTeachersAndAPagedListThatFiltersNarrow() {
        val course = AppHost.host(CourseFragment())
        // a filter tapped before its options come does nothing
        course.requireView().findViewById<View>(R.id.ll_course_grade).performClick()
        // No popup has been shown in the app at all yet, so the early tap opened none.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        // its view made again (as the back stack does), the tab works as before
        AppHost.recreateView(course)
        // Taken after recreateView, because views found before it belong to the view that was
        // replaced.
        val root = course.requireView()
        // This reads the adapter anew on each call, so it always counts what the list holds now.
        val count = { id: Int -> root.findViewById<RecyclerView>(id).adapter!!.itemCount }
        assertTrue(AppHost.waitUntil { count(R.id.rc_recommend) > 0 && count(R.id.rc_teacher) > 0 && count(R.id.rc_course_list) > 0 })
        AppHost.idle(500)

        // a recommendation opens its resource
        root.findViewById<RecyclerView>(R.id.rc_recommend).getChildAt(0).let { row ->
            AppHost.views(row).first { it.hasOnClickListeners() }.performClick()
        }
        assertTrue(AppHost.waitUntil { AppHost.current is CourseDetailActivity })
        AppHost.current!!.finish()
        AppHost.idle(300)

        // load-more appends the next page
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The size after one page is the baseline: the filter must go below it, and the reset must
        // return to exactly it.
        val firstPage = count(R.id.rc_course_list)
        // a failed page ends the load-more, and the next load-more asks for it again
        endsWhenFailing(refresh, "/xlkpapi/course/selection/pageCourses") { refresh.autoLoadMore() }
        // This second load-more is the retry of the page that failed above.
        refresh.autoLoadMore()
        assertTrue(AppHost.waitUntil { count(R.id.rc_course_list) > firstPage })
        AppHost.idle(300)
        val ids = (root.findViewById<RecyclerView>(R.id.rc_course_list).adapter as CourseListAdapter).list.map { it.courseId }
        // If any course appears twice, the failed page was appended as well as its retry.
        assertEquals(ids.distinct(), ids)

        // the grade filter narrows the list from page 1, its reset widens it again
        root.findViewById<View>(R.id.ll_course_grade).performClick()
        AppHost.idle(500)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        AppHost.views(popup.contentView).first { it.id == R.id.tv_course_chose && (it as TextView).text == "一年级" }.performClick()
        popup.contentView.findViewById<View>(R.id.tv_chose_confirm).performClick()
        // The range 1 until firstPage excludes both 0 and the unfiltered size, so an empty result
        // has to show the empty view instead.
        assertTrue(AppHost.waitUntil { count(R.id.rc_course_list) in 1 until firstPage || root.findViewById<View>(R.id.sc_couse_empty).isShown })
        root.findViewById<View>(R.id.ll_course_grade).performClick()
        AppHost.idle(500)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_chose_reset).performClick()
        // Equal to firstPage, not above it, so the reset starts again from page 1 and does not
        // keep the appended page.
        assertTrue(AppHost.waitUntil { count(R.id.rc_course_list) == firstPage })
        // the widened list loads its next page again
        assertTrue(refresh.autoLoadMore())
        assertTrue(AppHost.waitUntil { count(R.id.rc_course_list) > firstPage })

        // a course without a score shows none, also in a row that showed another's
        root.findViewById<View>(R.id.ll_course_subject).performClick()
        AppHost.idle(500)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { chose ->
            AppHost.views(chose).first { it.id == R.id.tv_course_chose && (it as TextView).text == "素质拓展" }.performClick()
            chose.findViewById<View>(R.id.tv_chose_confirm).performClick()
        }
        // The seeded data holds exactly two courses for this subject.
        assertTrue(AppHost.waitUntil { count(R.id.rc_course_list) == 2 })
        AppHost.idle(300)
        val scores = AppHost.views(root.findViewById(R.id.rc_course_list)).filter { it.id == R.id.tv_course_score }
        // The second row has no score, so it must be empty, not the first row's "4.8" left in a
        // reused view.
        assertEquals(listOf("4.8", ""), scores.map { (it as TextView).text.toString() }.toList())

        // the search bar opens course search
        root.findViewById<View>(R.id.ll_search).performClick()
        assertTrue(AppHost.waitUntil { AppHost.current is CourseSearchActivity })
    }
}
