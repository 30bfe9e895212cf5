/*
 * Shows search history strings as rows, each with one of three backgrounds chosen from its
 * position. Tapping a row passes its text to onClick.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R

class HomeSearchHistoryAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_search_history_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvHistory = holder?.get<TextView>(R.id.tv_search_history)
        tvHistory?.text = mList[position]
        // The backgrounds repeat every three rows. Position 4 gives 4 % 3 = 1, the second
        // drawable, and positions 0, 3 and 6 get the first drawable.
        when (position % 3) {
            0 -> {
                tvHistory?.background =
                    ResourcesUtils.getDrawable(mContext, R.drawable.home_cor200_e6f5ff)
            }
            1 -> {
                tvHistory?.background =
                    ResourcesUtils.getDrawable(mContext, R.drawable.home_cor200_ffeeba)
            }
            2 -> {
                tvHistory?.background =
                    ResourcesUtils.getDrawable(mContext, R.drawable.home_cor200_ffebea)
            }
        }
        // The text is read from the view when the row is tapped, and it equals mList[position] as
        // set above.
        holder?.convertView?.setOnClickListener {
            onClick?.let {
                it.invoke(tvHistory?.text.toString())
            }
        }
    }

    /**
     * This is read at tap time, so it can be set after the rows are bound. While it is null, taps
     * do nothing.
     */
    var onClick: ((String) -> Unit)? = null

    override fun onDirection(): Int {
        return 0
    }
}
