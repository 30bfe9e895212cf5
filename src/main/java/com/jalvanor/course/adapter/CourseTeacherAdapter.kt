/*
 * Binds TeacherBean rows with the avatar, teacher name, organisation name and a gender icon.
 * Tapping the organisation name opens the teacher's course by courseId.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.course.R
import com.jalvanor.openad.utils.OpAdUtil
import de.hdodenhof.circleimageview.CircleImageView

class CourseTeacherAdapter(context: Context?) : CommonRecyclerAdapter<TeacherBean>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_teacher_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_teacher_avater = holder?.get<CircleImageView>(R.id.img_teacher_avater)
        val tv_teacher_name = holder?.get<TextView>(R.id.tv_teacher_name)
        val img_teacher_gender = holder?.get<ImageView>(R.id.img_teacher_gender)
        val tv_organization_name = holder?.get<TextView>(R.id.tv_organization_name)

        val teacherBean = mList[position]
        val photo = teacherBean.photo
        // A photoStyle of "vague" loads the avatar blurred through loadImageBlurByRounded with the
        // arguments 2 and 4. Any other value, null included, loads it plainly. img_teacher_avater
        // is asserted non-null in both branches.
        if (teacherBean.photoStyle=="vague"){
            GlideUtils.loadImageBlurByRounded(mContext,photo,img_teacher_avater!!,2,4)
        }else{
            GlideUtils.loadImageView(mContext,photo,img_teacher_avater!!)
        }
        tv_teacher_name?.text = teacherBean.teacherName
        tv_organization_name?.text = teacherBean.organizationName
        // Only the exact value "男" picks the male icon. Any other value, including null or an
        // empty string, shows the female icon.
        when(teacherBean.gender){
            "男" ->{
                img_teacher_gender?.setImageResource(R.mipmap.course_male)
            }
            else ->{
                img_teacher_gender?.setImageResource(R.mipmap.course_female)
            }
        }

        // Only the organisation text gets a click listener. The rest of the row has none set here.
        tv_organization_name?.setOnClickListener {
            OpAdUtil.openCourse(teacherBean.courseId)
        }

    }

    override fun onDirection(): Int {
        return 0
    }
}
