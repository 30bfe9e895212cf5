/*
 * Fills one cell of the nested image grid used by the hot-topic and PK ring adapters. Each cell
 * takes one URL string from mList and loads it into the cell's ImageView through GlideUtils'
 * rounded-image loader.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.ImageView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R

class MeHotTopicImageAdapter constructor(context: Context) :
    CommonRecyclerAdapter<String>(context) {
    override fun onDirection(): Int {
        return 0
    }
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_hot_topic_image_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgHotTopic = holder?.get<ImageView>(R.id.img_hot_topic)
        val imgUrl = mList[position]
        // The ImageView is force-unwrapped, so me_hot_topic_image_adapter must contain
        // img_hot_topic.
        GlideUtils.loadImageByRounded(mContext, imgUrl,imgHotTopic!!,16,0)
    }
}
