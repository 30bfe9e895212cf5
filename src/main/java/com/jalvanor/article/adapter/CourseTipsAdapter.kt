/*
 * Shows a list of plain strings, binding each one as the text of the tv_label view in a single
 * shared row layout, with no click handling or extra state.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter

class CourseTipsAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_course_tips_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvLabel: TextView? = holder?.get(R.id.tv_label)
        tvLabel?.text = mList[position]
    }

    override fun onDirection(): Int {
        return 0
    }
}
