/*
 * Fills the nested image grid of multi-image rows in MeArticleAdapter: each Img in the list gets
 * one me_article_image_adapter cell whose ImageView loads that image's URL with rounded corners.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.ImageView

import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R

import com.jalvanor.api.home.model.Img

class MeArticleImageAdapter(context: Context) : CommonRecyclerAdapter<Img>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_article_image_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_article = holder?.get<ImageView>(R.id.img_article)
        // Every cell loads its own URL on each bind, replacing any image left from recycling.
        GlideUtils.loadImageByRounded(mContext,mList[position].imageUrl,img_article!!,8,0)
    }

    override fun onDirection(): Int {
        return 0
    }
}
