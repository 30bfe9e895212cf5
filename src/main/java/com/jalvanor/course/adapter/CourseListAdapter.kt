/*
 * Binds CourseBean rows: the organisation logo, the course name, the score shown as both stars and
 * text, and a nested horizontal list of tags. A tap on the row records a counting event and then
 * opens the course by its id.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.course.model.CourseBean
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.course.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil
import per.wsj.library.AndRatingBar

class CourseListAdapter(context: Context?) : CommonRecyclerAdapter<CourseBean>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_list_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_course = holder?.get<ImageView>(R.id.img_course)
        val tv_course_name = holder?.get<TextView>(R.id.tv_course_name)
        val rb_course_score = holder?.get<AndRatingBar>(R.id.rb_course_score)
        val tv_course_score = holder?.get<TextView>(R.id.tv_course_score)
        val rcCourseTips = holder?.get<RecyclerView>(R.id.rc_course_tips)

        val courseBean = mList[position]
        // The logo is drawn with 6 dp rounded corners. img_course is asserted non-null, so the row
        // layout must contain R.id.img_course.
        GlideUtils.loadImageByRounded(mContext,courseBean.organizationLogo,img_course!!, DensityUtils.dp2px(mContext,6f),0)
        tv_course_name?.text = courseBean.courseName
        val score = courseBean.courseScore.score
        // A null or empty score empties both widgets, as a recycled row may show another course's
        // score, and a present score must parse as a float.
        if (!score.isNullOrEmpty()){
            rb_course_score?.rating = score.toFloat()
            tv_course_score?.text = score
        } else {
            rb_course_score?.rating = 0f
            tv_course_score?.text = ""
        }
        val tips = arrayListOf<String>()
        // Example: grades 3 and 6 give the tag "3-6". The tags appear in the order course type,
        // class type, grade range.
        val gradeRange = courseBean.minFitGrade.toString()+"-"+courseBean.maxFitGrade.toString()
        tips.add(courseBean.courseType)
        tips.add(courseBean.classType)
        tips.add(gradeRange)

        // A new layout manager and tag adapter are made on every bind, replacing whatever the
        // recycled row's inner list held. This keeps tags from a previous course out of the row.
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val courseTipsAdapter = CourseTipsAdapter(mContext)
        rcCourseTips?.layoutManager = linearLayoutManager
        rcCourseTips?.adapter = courseTipsAdapter
        courseTipsAdapter.addListAtEnd(tips)

        // The click logs the event with the course id before opening that course.
        holder!!.convertView.setOnClickListener {
            UACountUtil.NewCountBtn("HX_5005", "HX_50", "1", "", courseBean.courseId.toString(), "1")
            OpAdUtil.openCourse(courseBean.courseId)
        }

    }

    override fun onDirection(): Int {
        return 0
    }
}
