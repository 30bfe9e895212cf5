/*
 * Shows a full-width popup that lists search categories and their selectable values, letting the
 * user tick values and then reset or confirm. During construction, initView copies the incoming
 * searchArray into new SearchListBean and SearchValue objects and hands that copy to the list
 * adapter. Reset clears every flag in the copy, and confirm collects the chosen dictValue strings.
 * Both pass the copy to the listener and then dismiss. The listener must be registered through
 * setOnClick before a tap for the caller to hear of either action.
 */
package com.jalvanor.course.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.SearchValue
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.course.R
import com.jalvanor.course.adapter.CourseSearchTypeAdapter

class CourseSearchDialog(private val context: Context, private val searchArray: List<SearchListBean>) :
    PopupWindow(context) {

    /**
     * Assigned in initView, which the init block runs during construction, so it is set before any
     * caller can reach the dialog.
     */
    private lateinit var searchTypeAdapter: CourseSearchTypeAdapter
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setOnClick is called; without it, reset and confirm still update the copy and
     * dismiss, but nobody is told.
     */
    private var clickListener: OnClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        val view = inflater.inflate(R.layout.course_chose_dialog, null)
        contentView = view
        // The width fills the parent and the height follows the content; the list may be cut down
        // later by the delayed height check.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a background drawable set, being focusable and outside-touchable lets a touch
        // outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        val recyclerView = view.findViewById<RecyclerView>(R.id.rc_chose)
        val dismissView = view.findViewById<View>(R.id.view_dismiss)
        val resetView = view.findViewById<TextView>(R.id.tv_chose_reset)
        val confirmView = view.findViewById<TextView>(R.id.tv_chose_confirm)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        searchTypeAdapter = CourseSearchTypeAdapter(context)
        recyclerView.adapter = searchTypeAdapter
        // Work on a deep copy so the caller's selection state is not changed until confirmed
        val searchCopy: MutableList<SearchListBean> = ArrayList()
        for (bean in searchArray) {
            val value: MutableList<SearchValue> = ArrayList()
            val searchBean = SearchListBean()
            // valueList!! throws if any category has a null value list, so every SearchListBean
            // passed in must carry one.
            for (valueBean in bean.valueList!!) {
                value.add(SearchValue(
                    valueBean.comments,
                    valueBean.dictName,
                    valueBean.dictType,
                    valueBean.dictValue,
                    valueBean.seq,
                    valueBean.chose
                ))
            }
            searchBean.valueList = value
            searchBean.code = bean.code
            searchBean.courseSearchBO = bean.courseSearchBO
            searchBean.name = bean.name
            searchBean.seq = bean.seq
            searchCopy.add(searchBean)
        }
        searchTypeAdapter.replaceList(searchCopy)
        // Limit the list height to half of the screen once it has been measured
        contentView.postDelayed(object : Runnable {
            override fun run() {
                // For example, on a 2000 px screen a list measured at 1300 px is set to 1000 px,
                // while one at 800 px is left alone; the 100 ms delay lets a layout pass run
                // first.
                if (recyclerView.measuredHeight > DensityUtils.getScreenHeight(context) / 2) {
                    val layoutParams = recyclerView.layoutParams
                    layoutParams.height = DensityUtils.getScreenHeight(context) / 2
                    recyclerView.layoutParams = layoutParams
                }
            }
        }, 100)
        resetView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // searchCopy is the same list given to the adapter, so this clears the flags that
                // list holds.
                for (bean in searchCopy) {
                    for (value in bean.valueList!!) {
                        if (value.chose) {
                            value.chose = false
                        }
                    }
                }
                if (clickListener != null) {
                    clickListener!!.reset(searchCopy)
                }
                dismiss()
            }

        })

        confirmView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchValue = ArrayList<String>()
                // Collects values in category order, then value order; with nothing ticked, an
                // empty list is still passed on.
                for (bean in searchCopy) {
                    for (value in bean.valueList!!) {
                        if (value.chose) {
                            searchValue.add(value.dictValue)
                        }
                    }
                }
                if (clickListener != null) {
                    clickListener!!.confirmClick(searchValue, searchCopy)
                }
                dismiss()
            }

        })
        // Closing here calls neither listener method, so the caller is not told of any ticks made
        // before closing.
        dismissView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun setOnClick(clickListener: OnClickListener) {
        this.clickListener = clickListener
    }

    /**
     * confirmClick gets the chosen dictValue strings plus the working copy; reset gets the copy
     * with every flag cleared.
     */
    interface OnClickListener {
        fun confirmClick(value: ArrayList<String>, searchArray: List<SearchListBean>)

        fun reset(searchArray: List<SearchListBean>)
    }
}
