/*
 * Lists an article's tags as text items in a horizontal row. Tapping an item records a count event
 * carrying the tag id, then opens "/article/tag" through ARouter with that id as tagId.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.Tag
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.lanmevel.uamodule.util.UACountUtil

class ArticleLabelAdapter(context: Context) : CommonRecyclerAdapter<Tag>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_label_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The ?. calls make a null holder skip both the text and the click listener instead of
        // throwing, unlike ArticleImageAdapter.
        val tvLabel = holder?.get<TextView>(R.id.tv_label)
        val tag = mList[position]
        if (tvLabel != null) {
            tvLabel.text = tag.title
        }

        // The listener goes on the whole item view, not just tv_label, and is replaced on each
        // bind so it captures the current tag.
        holder?.convertView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_100715", "HX_1007", "2", "", tag.id.toString(), "1")
                ARouter.getInstance().build("/article/tag").withLong("tagId", tag.id).navigation()
            }
        })
    }

    override fun onDirection(): Int {
        return LinearLayoutManager.HORIZONTAL
    }
}
