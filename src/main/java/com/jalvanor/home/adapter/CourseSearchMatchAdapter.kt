/*
 * Binds CourseData entries into horizontal match lines built from a formatted string resource, and
 * reports taps through onClick with the course id and organization name.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.home.model.CourseData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R

class CourseSearchMatchAdapter(context: Context): CommonRecyclerAdapter<CourseData>(context) {
    /**
     * Left null, taps on a line are ignored.
     */
    var onClick: ((id: Long, name: String) -> Unit)? = null
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_search_match_adapter
    }

    override fun onDirection(): Int {
        return LinearLayout.HORIZONTAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        var tvSearchMatch: TextView? = null
        if (holder != null) {
            tvSearchMatch = holder.get(R.id.tv_search_match)
        }
        val data = mList[position]
        if (tvSearchMatch != null) {
            // The third format argument is courseContent joined with "/" by listToString.
            tvSearchMatch.text = mContext.getString(R.string.home_course_match, data.organizationName, data.firstCategoryName, listToString(data.courseContent))
        }
        // The listener is set on the text view rather than the whole row, so only taps on the text
        // reach onClick.
        tvSearchMatch?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onClick != null) {
                    onClick!!.invoke(data.id, data.organizationName)
                }
            }

        })
    }

    // Joins the entries with "/" and drops the trailing separator
    private fun listToString(contentArray: List<String?>): String {
        // Example: ["A", "B"] builds "A/B/" and the last character is cut, giving "A/B"; an empty
        // list never appends, so the builder stays empty and "" is returned.
        val contentBuilder = StringBuilder()
        for (content in contentArray) {
            contentBuilder.append(content).append("/")
        }
        if (contentBuilder.isEmpty()) {
            return ""
        }
        var contentStr = contentBuilder.toString()
        contentStr = contentStr.substring(0, contentBuilder.length - 1)
        return contentStr
    }
}
