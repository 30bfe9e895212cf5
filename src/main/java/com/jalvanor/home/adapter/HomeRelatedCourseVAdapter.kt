/*
 * Holds a single section whose only data element, mList[0], is the whole course list. That list is
 * passed to a horizontal HomeRelatedCourseAdapter inside the section. Tapping the "see more" area
 * records a count event and routes to the course wiki screen.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R
import com.lanmevel.uamodule.util.UACountUtil

class HomeRelatedCourseVAdapter(context: Context) : VBaseAdapter<List<CourseData>>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_course_vlayout
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val llMore = holder.get<LinearLayout>(R.id.ll_see_more)
        val rcCourse = holder.get<RecyclerView>(R.id.rc_course)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcCourse.layoutManager = layoutManager
        val adapter = HomeRelatedCourseAdapter(mContext)
        rcCourse.adapter=adapter
        // Only the first element is read, so this adapter needs at least one element before it
        // binds. A fresh inner adapter is made each time, so the courses are added to an empty
        // list.
        adapter.addListAtEnd(mList[0])

        llMore.setOnClickListener {
            // The event carries no item id, unlike the event sent by a course card.
            UACountUtil.NewCountBtn("HX_100704","HX_1007","2","","","1")
            ARouter.getInstance() .build("/home/coursewiki")
                .navigation()
        }
    }
}
