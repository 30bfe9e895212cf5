/*
 * Shows each string in the list as a tag label in a single-text row. CourseListAdapter fills it
 * with a course's type, class type and grade range.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.course.R

class CourseTipsAdapter(context: Context?) : CommonRecyclerAdapter<String>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_tips_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tv_course_tips = holder?.get<TextView>(R.id.tv_course_tips)
        val tipsInfo = mList[position]
        tv_course_tips?.text = tipsInfo
    }

    override fun onDirection(): Int {
        return 0
    }
}
