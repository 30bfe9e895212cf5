/*
 * Shows the hot search list as numbered rows, each with a type label. The label's background
 * depends on the row's type. Tapping a row passes its type and topicId to onClick.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R

class HomeSearchHotAdapter(context: Context) : CommonRecyclerAdapter<SearchList>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_search_hot_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvContent = holder?.get<TextView>(R.id.tv_content)
        val tvtype = holder?.get<TextView>(R.id.tv_type)
        val searchlist = mList[position]
        // The number starts at 1, so position 0 shows "1. " followed by the content.
        tvContent?.text = "${position + 1}. ${searchlist.content}"
        tvtype?.text = searchlist.typeName
        // Only types 1 and 2 set a background. For any other type, the label keeps the background
        // from its layout or from its previous bind.
        if (searchlist.type == 1) {
            tvtype?.background =
                ResourcesUtils.getDrawable(mContext, R.drawable.home_cor100_ff5009)
        } else if (searchlist.type == 2) {
            tvtype?.background =
                ResourcesUtils.getDrawable(mContext, R.drawable.home_cor100_2a62fd)
        }
        holder?.convertView?.setOnClickListener {
            onClick?.let {
                it.invoke(searchlist.type, searchlist.topicId)
            }
        }

    }

    /**
     * This gets the item's type and topicId. It is read when the row is tapped, and a null value
     * ignores the tap.
     */
    var onClick: ((Int, Long) -> Unit)? = null

    override fun onDirection(): Int {
        return 0
    }
}
