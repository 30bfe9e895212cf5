/*
 * Shows each string in its list as one text label, using the article label layout.
 * HomeCourseAdapter uses it for the course tags.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R

class HomeCourseTipsAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_label_adapter
    }

    override fun onDirection(): Int {
        return 0
    }
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvLabel = holder?.get<TextView>(R.id.tv_label)
        // The string at this position is used as is. A null or empty string leaves an empty label.
        val bean = mList[position]

        //标签
        tvLabel?.text = bean
    }
}
