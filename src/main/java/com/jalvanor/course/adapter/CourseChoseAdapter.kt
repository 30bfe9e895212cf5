/*
 * Binds SearchValue items as selectable chips. Each row shows dictName, and a tap flips the item's
 * chose flag and restyles the text colour and background to match. The selection is stored on the
 * SearchValue objects in mList, so it survives rebinding and can be read back from the list.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.api.course.model.SearchValue
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.course.R

class CourseChoseAdapter(context: Context) : CommonRecyclerAdapter<SearchValue>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tv = holder?.get<TextView>(R.id.tv_course_chose)
        val searchValue = mList[position]
        tv?.text = searchValue.dictName

        // Both branches set the colour and background on every bind, so a recycled row never keeps
        // the previous item's look.
        if (searchValue.chose) {
            tv?.setTextColor(ResourcesUtils.getColor(mContext, R.color.course_ee4055))
            tv?.background = ResourcesUtils.getDrawable(mContext, R.drawable.course_cor200_1aee4055)
        } else {
            tv?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_666666))
            tv?.background = ResourcesUtils.getDrawable(mContext, R.drawable.course_cor200_f4f4f4)
        }
        // The listener captures this row's searchValue and restyles the view directly instead of
        // notifying the adapter, so only this row changes.
        tv?.setOnClickListener {
            searchValue.chose = !searchValue.chose
            if (searchValue.chose) {
                tv?.setTextColor(ResourcesUtils.getColor(mContext, R.color.course_ee4055))
                tv?.background = ResourcesUtils.getDrawable(mContext, R.drawable.course_cor200_1aee4055)
            } else {
                tv?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_666666))
                tv?.background = ResourcesUtils.getDrawable(mContext, R.drawable.course_cor200_f4f4f4)
            }

        }
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_search_adapter
    }
}
