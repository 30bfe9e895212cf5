/*
 * Fills each TopicData row of a recycler list with a rounded background picture, an icon, the
 * topic name and a formatted discuss count, and makes the row open that topic's article when
 * tapped. CommonRecyclerAdapter supplies mList and mContext and inflates the layout named by
 * onCreateViewLayoutID, and onBindViewHolder then finds each view by id through the holder.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalvanor.api.parents.model.TopicData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.openad.utils.ArticleUtils
import com.jalvanor.parents.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TopicAdapter(context: Context) : CommonRecyclerAdapter<TopicData>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.parents_topic_adapter
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val topicImg = holder?.get<ImageView>(R.id.img_topic)
        val tipImg = holder?.get<ImageView>(R.id.img_tips)
        val txtTopicTitle = holder?.get<TextView>(R.id.tv_content)
        val txtTopicDiscussCount = holder?.get<TextView>(R.id.tv_discuss_count)
        // position indexes mList directly, so it must lie within the list the base adapter holds.
        val item = mList[position]
        // With a null or empty backgroundImage no request is made and topicImg is cleared, as is
        // tipImg without an icon, so a recycled row shows no earlier item's pictures.
        if (!item.backgroundImage.isNullOrEmpty()) {
            // Rounds only the top corners, with radius 8 and margin 0.
            GlideUtils.loadImageByRounded(
                mContext,
                item.backgroundImage,
                topicImg!!,
                8,
                0,
                RoundedCornersTransformation.CornerType.TOP
            )
            topicImg.scaleType = ImageView.ScaleType.FIT_CENTER
        } else Glide.with(mContext).clear(topicImg!!)
        if (!item.icon.isNullOrEmpty()) {
            GlideUtils.loadImageView(mContext, item.icon, tipImg!!)
        } else Glide.with(mContext).clear(tipImg!!)
        txtTopicTitle?.text = item.topicName
        // discussCount fills the format argument of parents_discuss_count.
        txtTopicDiscussCount?.text = mContext.getString(R.string.parents_discuss_count, item.discussCount)
        holder?.convertView?.setOnClickListener {
            // The listener captures this binding's item, so a rebound view opens the new item's
            // article.
            ArticleUtils.openArtilce(1, item.id, mContext)
        }
    }
}
