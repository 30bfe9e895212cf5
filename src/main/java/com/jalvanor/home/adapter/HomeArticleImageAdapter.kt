/*
 * Shows each Img's imageUrl in a rounded image view, one per item, loaded through GlideUtils.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.ImageView

import com.jalvanor.api.home.model.Img
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R

class HomeArticleImageAdapter(context: Context) : CommonRecyclerAdapter<Img>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_image_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgArticle = holder?.get<ImageView>(R.id.img_article)
        // imgArticle is force-unwrapped, so a null holder or a missing img_article view throws
        // here instead of skipping the load.
        GlideUtils.loadImageByRounded(mContext, mList[position].imageUrl, imgArticle!!, 8, 0)
    }

    override fun onDirection(): Int {
        return 0
    }
}
