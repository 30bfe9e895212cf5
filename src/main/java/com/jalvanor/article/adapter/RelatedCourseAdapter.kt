/*
 * Binds CourseData items into horizontally scrolled cards. Each card is narrowed relative to the
 * screen width and shows the organization logo and name. It also lists three tags in a nested
 * horizontal NoTouchRecyclerView through CourseTipsAdapter. A card click opens the web view route
 * with a URL built from that course's id.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.NoTouchRecyclerView
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.lanmevel.uamodule.util.UACountUtil

class RelatedCourseAdapter(context: Context) : CommonRecyclerAdapter<CourseData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_course_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        var ll_course_bg = holder?.get<LinearLayout>(R.id.ll_course_bg)
        var img_course = holder?.get<ImageView>(R.id.img_course)
        var tv_course_title = holder?.get<TextView>(R.id.tv_course_title)
        var rc_course_type = holder?.get<NoTouchRecyclerView>(R.id.rc_course_type)

        // The non-null assertion throws if the holder or ll_course_bg is missing, so this layout
        // must contain that view.
        var params = ll_course_bg!!.layoutParams

        if (null != params) {
            var width= DensityUtils.getScreenWidth(mContext)
            // For example, a 1080 px wide screen gives 1080 / 1.2 = 900 px, so each card is
            // narrower than the screen.
            params.width = (width/1.2).toInt()
            ll_course_bg.layoutParams = params
        }


        var courseData = mList.get(position)

        GlideUtils.loadImageByRounded(mContext, courseData.organizationLogo, img_course!!, 12, 0)
        tv_course_title?.text = courseData.organizationName

        var manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rc_course_type?.layoutManager = manager

        var adapter = CourseTipsAdapter(mContext)
        rc_course_type?.adapter = adapter
        // The tags are always added in this order: course type, class type, then the grade range
        // formatted from minFitGrade and maxFitGrade. A new tag adapter is built on every bind.
        var tags = ArrayList<String>()
        tags.add(courseData.courseType)
        tags.add(courseData.classType)
        tags.add(mContext.getString(R.string.article_course_grade, courseData.minFitGrade, courseData.maxFitGrade))
        adapter.addListAtEnd(tags)
        // The same course id is passed to the UACountUtil call and embedded in the URL before
        // navigating.
        holder!!.convertView.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100405", "HX_1004", "2", "", "${courseData.id}", "1")
            ARouter.getInstance().build("/openad/webview")
                    .withString("url", "https://wiki-report.example/report/#/wikiDetail?id=${courseData.id}")
                    .navigation()
        }
    }


    override fun onDirection(): Int {
        return 0
    }
}
