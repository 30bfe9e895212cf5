/*
 * A linear layout manager whose vertical scrolling can be turned off at runtime through
 * setmCanVerticalScroll. While it is on, the default behaviour applies.
 */
package com.jalvanor.course.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CourseLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private var mCanVerticalScroll = true

    override fun canScrollVertically() = if(!mCanVerticalScroll) false else super.canScrollVertically()

    fun setmCanVerticalScroll(canVerticalScroll: Boolean) {
        this.mCanVerticalScroll = canVerticalScroll
    }
}
