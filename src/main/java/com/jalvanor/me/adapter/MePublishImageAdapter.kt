/*
 * Binds a list of image path strings to a recycler list and loads each one into the item's
 * ImageView with rounded corners through GlideUtils.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.ImageView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R

/**
 * 发布帖子图片路径适配器
 */
class MePublishImageAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_article_image_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_article = holder?.get<ImageView>(R.id.img_article)
        // The ImageView is forced non-null, so a layout without img_article throws on bind.
        GlideUtils.loadImageByRounded(mContext, mList[position], img_article!!, 8, 0)
    }

}
