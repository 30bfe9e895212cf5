/*
 * Binds one course row: the organization logo and name, a horizontal strip of three tag labels,
 * and a row tap that hands the course id to the onClick callback.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.NoTouchRecyclerView
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R

class HomeCourseAdapter(context: Context) : CommonRecyclerAdapter<CourseData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_course_adapter
    }

    override fun onDirection(): Int {
        return 0
    }

    /**
     * holder is nullable in the signature, yet the logo load and click setup use !!, so a null
     * holder throws.
     */
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgCourse = holder?.get<ImageView>(R.id.img_course)
        val tvCourseTitle = holder?.get<TextView>(R.id.tv_course_title)
        val rvCourseType = holder?.get<NoTouchRecyclerView>(R.id.rc_course_type)
        val bean = mList[position]
        //图片
        GlideUtils.loadImageByRounded(mContext, bean.organizationLogo, imgCourse!!, 12, 0)
        //标题
        tvCourseTitle?.text = bean.organizationName

        //课程标签
        val llm = LinearLayoutManager(mContext)
        llm.orientation = LinearLayoutManager.HORIZONTAL
        rvCourseType?.layoutManager = llm
        // A new tag adapter is made per bind because addListAtEnd appends; reusing one would stack
        // the tags of earlier rows.
        val courseTipsAdapter = HomeCourseTipsAdapter(mContext)
        rvCourseType?.adapter = courseTipsAdapter

        //数据
        val tips = ArrayList<String>()
        tips.add(bean.courseType)
        tips.add(bean.classType)
        // The grade tag formats home_course_grade with the minimum and maximum fit grades as its
        // two arguments. For example, 3 and 6 fill its placeholders in that order.
        tips.add(mContext.getString(R.string.home_course_grade, bean.minFitGrade, bean.maxFitGrade))
        courseTipsAdapter.addListAtEnd(tips)


        holder!!.convertView.setOnClickListener {
            // When onClick is null, a tap does nothing.
            onClick?.invoke(bean.id)
        }
    }
    /**
     * Set by the owner before rows are tapped. It receives the id of the tapped course.
     */
    var onClick: ((id:Long) -> Unit)? = null
}
