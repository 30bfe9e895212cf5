/*
 * Binds one vlayout row holding a vertical list of related articles, shown by
 * HomeRelatedArticleAdapter. Each bind builds a new layout manager and adapter and loads them from
 * the first list in mList.
 */
package com.jalvanor.home.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R

class HomeRelatedArticleVAdapter(context: Context) :VBaseAdapter<List<Article>>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_related_article_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val rc_related_article = holder.get<RecyclerView>(R.id.rc_related_article)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_related_article.layoutManager = layoutManager
        val adapter = HomeRelatedArticleAdapter(mContext)
        rc_related_article.adapter = adapter
        // Only mList[0] is shown, so mList must hold at least one list when this row binds.
        adapter.addListAtEnd(mList[0])
    }
}
