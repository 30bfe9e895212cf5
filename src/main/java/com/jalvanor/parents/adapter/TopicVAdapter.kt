/*
 * Binds TopicData rows for a VBaseAdapter list in which every position reports view type
 * ParentsAdapterConstant.TOPIC. The background image is fetched as a bitmap first, so the view's
 * height can be set from the bitmap's aspect ratio before the rounded picture is shown. A missing
 * image or icon hides its view with GONE, and each present one restores VISIBLE. A tap logs a
 * count event through UACountUtil and then opens the topic's article.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalvanor.api.parents.model.TopicData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.openad.utils.ArticleUtils
import com.jalvanor.parents.R
import com.jalvanor.parents.constants.ParentsAdapterConstant
import com.lanmevel.uamodule.util.UACountUtil
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TopicVAdapter(context: Context) : VBaseAdapter<TopicData>(context) {
    override fun getItemViewType(position: Int): Int {
        return ParentsAdapterConstant.TOPIC
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.parents_vlayout_topic
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val topicImg = holder.get<ImageView>(R.id.img_topic)
        val tipImg = holder.get<ImageView>(R.id.img_tips)
        val txtTopicTitle = holder.get<TextView>(R.id.tv_content)
        val txtTopicDiscussCount = holder.get<TextView>(R.id.tv_discuss_count)
        val item = mList[position]
        // The view is tagged with its item's image, so a late answer for an item it showed before
        // is dropped.
        topicImg.tag = item.backgroundImage
        if (!item.backgroundImage.isNullOrEmpty()) {
            // A recycled view may have been set to GONE by an earlier item that had no image.
            topicImg.visibility = View.VISIBLE
            // preload() runs the request without a target, so the listener does all the display
            // work itself.
            Glide.with(mContext).asBitmap().load(item.backgroundImage)
                .addListener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's default handling, and the
                        // view is not touched here.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true marks the result as handled, so Glide does nothing
                        // further with it.
                        if (topicImg.tag != item.backgroundImage) return true
                        val bitmapWidth = resource!!.width
                        val bitmapHeight = resource.height
                        val screenWidth = DensityUtils.getScreenWidth(mContext)
                        // Two columns: half of the screen width minus the margins, height keeps the bitmap's aspect ratio
                        val itemImageWidth: Int =
                            (screenWidth - DensityUtils.dip2px(mContext, 32f)) / 2
                        // For example, a 1080 px screen with 32 dp as 96 px gives (1080 - 96) / 2
                        // = 492, and a 600 by 400 bitmap then yields 492 * 400 / 600 = 328, with
                        // integer division truncating.
                        val singleHeight: Int = itemImageWidth * bitmapHeight / bitmapWidth
                        topicImg.layoutParams.height = singleHeight

                        // Draws the bitmap already in hand, rounding only the top corners with
                        // radius 16 and margin 0.
                        GlideUtils.loadImageByRounded(
                            mContext,
                            resource,
                            topicImg,
                            16,
                            0,
                            RoundedCornersTransformation.CornerType.TOP
                        )
                        return true
                    }

                }).preload()
        } else topicImg.visibility = View.GONE
        // The icon follows the same VISIBLE or GONE rule and is loaded straight into the view.
        if (!item.icon.isNullOrEmpty()) {
            tipImg.visibility = View.VISIBLE
            GlideUtils.loadImageView(mContext, item.icon, tipImg)
        } else {
            tipImg.visibility = View.GONE
        }
        txtTopicTitle.text = item.topicName
        txtTopicDiscussCount.text = mContext.getString(R.string.parents_discuss_count, item.discussCount)
        holder.convertView.setOnClickListener {
            // The count is logged before the article opens, and only item.id varies among the
            // arguments.
            UACountUtil.NewCountBtn(
                "HX_2002",
                "HX_20",
                "2",
                "",
                item.id.toString(),
                "1"
            )

            ArticleUtils.openArtilce(1, item.id, mContext)
        }
    }
}
