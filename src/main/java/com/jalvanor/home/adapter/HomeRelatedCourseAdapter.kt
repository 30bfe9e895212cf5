/*
 * Shows one course card per CourseData in a horizontal list. Each bind sets the card width from
 * the screen width, loads the organization logo, and fills the title and the price range. It also
 * builds a nested horizontal list of three tags. Tapping a card records a count event and opens
 * the web view route, with the course id as a query parameter.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.NoTouchRecyclerView
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R
import com.lanmevel.uamodule.util.UACountUtil

class HomeRelatedCourseAdapter(context: Context) : CommonRecyclerAdapter<CourseData>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_course_adapter
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val ivImg = holder?.get<ImageView>(R.id.img_course)
        val tvTitle = holder?.get<TextView>(R.id.tv_course_title)
        val rcCourseType = holder?.get<NoTouchRecyclerView>(R.id.rc_course_type)
        val tvPrice = holder?.get<TextView>(R.id.tv_price)

        val llcoursebg = holder?.get<LinearLayout>(R.id.ll_course_bg)
        val ll_params = llcoursebg!!.layoutParams
        // If the card has no layout params yet, the width from the layout file is kept.
        if (ll_params != null) {
            // Card width is the screen width divided by 1.2
            ll_params.width = (DensityUtils.getScreenWidth(mContext) / 1.2).toInt()
            // On a screen 1080 pixels wide this gives 1080 / 1.2 = 900. The width is set again on
            // every bind, so recycled cards get the same width.
            llcoursebg.layoutParams = ll_params
        }

        val courseData = mList[position]
        // The logo is loaded with the arguments 12 and 0 passed through unchanged.
        GlideUtils.loadImageByRounded(mContext, courseData.organizationLogo,ivImg!!,12,0)
        tvTitle?.text = courseData.organizationName
        // The format arguments are the minimum price and then the maximum price.
        tvPrice?.text = mContext.getString(
            R.string.home_price_value,
            courseData.minCoursePrice,
            courseData.maxCoursePrice
        )
        // A new layout manager and tag adapter are made on every bind, so a recycled card never
        // shows the tags of the card it showed before.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcCourseType?.layoutManager = layoutManager
        val adapter = HomeCourseTipsAdapter(mContext)
        rcCourseType?.adapter=adapter
        // The tags always come in this order: course type, class type, then the grade range built
        // from the minimum and maximum grade.
        val list = java.util.ArrayList<String>()
        list.add(courseData.courseType)
        list.add(courseData.classType)
        list.add(mContext.getString(R.string.home_course_grade,courseData.minFitGrade,courseData.maxFitGrade))
        adapter.addListAtEnd(list)
        // The listener captures this bind's courseData, so rebinding the view replaces it with the
        // new item.
        holder!!.convertView.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100405","HX_1004","2","",courseData.id.toString(),"1")
            ARouter.getInstance().build("/openad/webview")
                .withString("url","https://report.example/report/#/wikiDetail?id=${courseData.id}")
            .navigation()
        }
    }
}
