/*
 * Binds each SearchList entry's content into a horizontal row of hot-search labels and reports
 * taps on a row through the onClick callback.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.home.model.SearchList
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R

class CourseSearchHotAdapter(context: Context) : CommonRecyclerAdapter<SearchList>(context) {
    /**
     * Receives the tapped entry's type and its nullable topicId; while it is null, taps do
     * nothing.
     */
    var onClick: ((type: Int, topicId: Long?) -> Unit)? = null
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_course_search_hot_adapter
    }

    override fun onDirection(): Int {
        return LinearLayout.HORIZONTAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        var tvSearchHot: TextView? = null
        // A null holder leaves the label unset and attaches no click listener.
        if (holder != null) {
            tvSearchHot = holder.get(R.id.tv_search_hot)
        }
        val searchList = mList[position]
        if (tvSearchHot != null) {
            tvSearchHot.text = searchList.content
        }
        holder?.convertView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onClick != null) {
                    onClick!!.invoke(searchList.type, searchList.topicId)
                }
            }
        })
    }
}
