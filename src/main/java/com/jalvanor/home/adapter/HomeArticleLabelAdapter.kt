/*
 * Lists Tag items, one text view per tag showing its title. HomeArticleContentVAdapter fills it
 * with an article's tagList and shows it as a horizontal row.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView

import com.jalvanor.api.home.model.Tag
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R

class HomeArticleLabelAdapter(context: Context) : CommonRecyclerAdapter<Tag>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_label_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvLabel = holder?.get<TextView>(R.id.tv_label)
        val tag = mList[position]
        // The safe call means a null holder or a missing tv_label leaves the row blank rather than
        // throwing.
        tvLabel?.text = tag.title
    }

    override fun onDirection(): Int {
        return 0
    }
}
