/*
 * Shows a list of course tip strings, one TextView per row, with a single layout for every
 * position.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.TextView

import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.me.R

class MeCourseTipsAdapter (context: Context) : CommonRecyclerAdapter<String>(context) {
    override fun onDirection(): Int = 0
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_course_tips_adapter
    }

    /**
     * The string at this position is copied to the text unchanged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvTips = holder?.get<TextView>(R.id.tv_course_tips)
        tvTips?.text = mList[position]
    }
}
