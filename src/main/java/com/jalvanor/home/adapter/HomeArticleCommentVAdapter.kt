/*
 * Binds the comment header row: it reads the reply total from the first list entry into a
 * formatted string, and reports the same header view type for every position.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant

class HomeArticleCommentVAdapter(context: Context) : VBaseAdapter<ArticleCommentData>(context) {
    private lateinit var tvReplyCount: TextView
    private lateinit var tabType: TabLayout
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_reply_vlayout
    }

    /**
     * Always reads mList[0], whatever the position, so the list must hold at least one entry
     * before binding.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        tvReplyCount = holder.get(R.id.tv_reply_count)
        tabType = holder.get(R.id.tab_reply)
        val articleCommentData = mList[0]
        if (tvReplyCount != null) {
            // totalCount fills the home_reply_count format string.
            tvReplyCount.text =
                mContext.getString(R.string.home_reply_count, articleCommentData.totalCount)
        }
    }

    override fun onDirection(): Int {
        return LinearLayout.HORIZONTAL
    }

    /**
     * Every position reports COMMENTHEAD, so the adapter produces only one kind of row.
     */
    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.COMMENTHEAD
    }
}
