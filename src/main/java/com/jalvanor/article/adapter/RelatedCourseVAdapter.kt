/*
 * Shows related courses as one block whose single data element is the whole List<CourseData>. The
 * list is bound into a horizontal RelatedCourseAdapter, and the block gets a see-more link to the
 * course wiki route.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.lanmevel.uamodule.util.UACountUtil

class RelatedCourseVAdapter(context: Context) : VBaseAdapter<List<CourseData>>(context) {


    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_course_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var ll_see_more = holder.get<LinearLayout>(R.id.ll_see_more)
        var rc_course = holder.get<RecyclerView>(R.id.rc_course)
        var manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rc_course.layoutManager = manager
        var adapter = RelatedCourseAdapter(mContext)
        rc_course.adapter = adapter
        // Only mList[0] is read, so binding needs at least one element. Each bind builds a fresh
        // nested adapter and manager.
        adapter.addListAtEnd(mList.get(0))
        // The see-more click calls UACountUtil.NewCountBtn with fixed arguments, then navigates
        // with no extras.
        ll_see_more.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100704","HX_1007","2","","","1")
            ARouter.getInstance().build("/home/coursewiki").navigation()
        }

    }

    /**
     * Delegates to the base class unchanged.
     */
    override fun setViewType(viewType: Int) {
        super.setViewType(viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Always RELATEDCOURSE, so every item of this block shares one view type.
        return ArticleAdapterContent.RELATEDCOURSE
    }


    override fun onDirection(): Int {
        return 0
    }
}
