/*
 * Shows a horizontal row of article images, loading each Img's imageUrl into img_article through
 * GlideUtils with the rounding arguments 8 and 0.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvanor.api.home.model.Img
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils

class ArticleImageAdapter(context: Context) : CommonRecyclerAdapter<Img>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_image_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The !! throws NullPointerException if a null holder is passed in.
        val img_article = holder!!.get<ImageView>(R.id.img_article)
        GlideUtils.loadImageByRounded(mContext, mList[position].imageUrl, img_article, 8, 0)
    }

    override fun onDirection(): Int {
        return LinearLayoutManager.HORIZONTAL
    }
}
