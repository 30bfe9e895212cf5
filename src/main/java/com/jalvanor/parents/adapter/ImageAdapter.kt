/*
 * Binds banner ResourceData items to rounded images loaded through Glide. A tap on an image hands
 * that item to OpAdUtil to be opened. Each bind sets a new click listener on the reused ImageView.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.parents.R

/**
 * banner-图片适配器
 */
class ImageAdapter(context: Context) :
    BaseQuickAdapter<ResourceData, BaseViewHolder>(R.layout.parents_banner_image) {
    init {
        // Stored so that convert and the click handler have a context to load images and open ads
        // with.
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: ResourceData?) {
        val bannerImage = helper.getView<ImageView>(R.id.img_banner)
        // Each item must be non-null; the !! throws otherwise. One without imgUrl shows no picture.
        GlideUtils.loadImageByRounded(mContext, item!!.imgUrl, bannerImage, 24, 0)
        /**
         * 首页banner
         */
        bannerImage.setOnClickListener {
            // The lambda captures the item bound in this call, so a recycled view opens only the
            // item it shows now.
            OpAdUtil.openAd(item,null,mContext)
        }
    }
}
