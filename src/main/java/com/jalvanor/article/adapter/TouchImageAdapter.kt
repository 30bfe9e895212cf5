/*
 * Binds each URL string to a zoomable PhotoView loaded through GlideUtils and forwards a tap on
 * the image to the optional onClick callback, dropping the tap coordinates.
 */
package com.jalvanor.article.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.jalvanor.article.R
import com.jalvanor.core.util.GlideUtils

class TouchImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.article_touch_image_adapter) {

    /**
     * While null, taps on the image do nothing.
     */
    var onClick : (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: String?) {
        // 加载图片
        val photoView : PhotoView = helper.getView(R.id.touch_photo)
        GlideUtils.loadImageView(mContext, item!!, photoView)
        photoView.setOnViewTapListener { view, x, y ->
            onClick?.invoke()
        }
    }
}
