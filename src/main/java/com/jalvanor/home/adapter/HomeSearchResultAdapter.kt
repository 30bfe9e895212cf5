/*
 * Shows search results as text rows. Tapping a row records a count event carrying the topicId,
 * then opens the item through ArticleUtils.openArtilce, using the item's type and topicId.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R
import com.jalvanor.openad.utils.ArticleUtils
import com.lanmevel.uamodule.util.UACountUtil

class HomeSearchResultAdapter(context: Context) : CommonRecyclerAdapter<SearchList>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_search_result_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvResule = holder?.get<TextView>(R.id.tv_search_result)
        val searchResult = mList[position]
        tvResule?.text = searchResult.content
        holder?.convertView?.setOnClickListener {
            // The event is recorded before navigation, and the topicId is passed as a string.
            UACountUtil.NewCountBtn("HX_100104","HX_1001","1","",searchResult.topicId.toString(),"1")
            ArticleUtils.openArtilce(searchResult.type,searchResult.topicId,mContext)
        }
    }

    override fun onDirection(): Int {
        return 0
    }
}
