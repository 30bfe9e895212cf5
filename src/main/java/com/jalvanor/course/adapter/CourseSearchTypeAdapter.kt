/*
 * Lays out search filter groups, each one a three-column grid of CourseChoseAdapter chips. Every
 * bind makes a new grid manager and chip adapter and fills it with the group's valueList. Because
 * of this, chip selections live on the SearchValue items, not on the views, and they are restored
 * when a row rebinds.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.course.R

class CourseSearchTypeAdapter(context: Context) : CommonRecyclerAdapter<SearchListBean>(context) {
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tv_type_name = holder?.get<TextView>(R.id.tv_type_name)
        val rcSearchType = holder?.get<RecyclerView>(R.id.rc_search_type)
        val searchListBean = mList[position]
        // The group title shows only when there are two or more groups. A single group's grid
        // appears with no title.
        if (mList.size>1) tv_type_name?.visibility = View.VISIBLE
        else tv_type_name?.visibility = View.GONE
        tv_type_name?.text = searchListBean.name
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        rcSearchType?.layoutManager = gridLayoutManager
        val courseChoseAdapter = CourseChoseAdapter(mContext)
        rcSearchType?.adapter = courseChoseAdapter
        // 复用时避免重复添加间距
        if (rcSearchType!=null&&rcSearchType.itemDecorationCount==0){
            // Gaps of 16 dp and 12 dp are converted to pixels and passed with the column count 3,
            // matching the grid's span count.
            val spaceSpan = DensityUtils.dip2px(mContext,16f)
            val spaceColumn = DensityUtils.dip2px(mContext,12f)
            rcSearchType.addItemDecoration(GrideSpaceItemDecoration(spaceSpan,spaceColumn,3))
        }
        // The values go in after the adapter is attached, so the grid shows them on the next
        // layout pass.
        courseChoseAdapter.replaceList(searchListBean.valueList)
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_search_type_adapter
    }


}
