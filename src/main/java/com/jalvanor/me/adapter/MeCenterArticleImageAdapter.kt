/*
 * Binds a list of image URL strings, one rounded ImageView per row, using a single layout.
 * MeCenterArticleAdapter fills it with the URLs of an article that has several images.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.ImageView

import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R

class MeCenterArticleImageAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {
    override fun onDirection(): Int = 0

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_article_image_adapter
    }

    /**
     * ivImage!! throws if the holder is null or the layout lacks img_article.
     */
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val ivImage = holder?.get<ImageView>(R.id.img_article)
        val url = mList[position]

        GlideUtils.loadImageByRounded(
            mContext,
            url,
            ivImage!!,
            8,
            0
        )
    }
}
