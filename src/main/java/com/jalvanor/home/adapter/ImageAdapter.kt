package com.jalvanor.home.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R

/**
 * @description: 轮播图adapter
 */
class ImageAdapter(context: Context, private var mRadius: Int) : BaseQuickAdapter<ResourceData, BaseViewHolder>(R.layout.home_banner_image) {
    //点击回调
    var onClickPk: ((rsData: ResourceData) -> Unit)? = null

    /**
     * The context goes into the base adapter's mContext so that convert can hand it to GlideUtils.
     */
    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: ResourceData?) {
        val imgBanner = helper.getView<ImageView>(R.id.img_banner)
        // Every banner is rounded with the mRadius given to the constructor; one without imgUrl
        // shows no picture. A tap passes the row's ResourceData to onClickPk, and nothing happens
        // while it is null.
        GlideUtils.loadImageByRounded(mContext, item!!.imgUrl, imgBanner!!,	mRadius, 0)
        imgBanner.setOnClickListener {
            onClickPk?.let { it(item) }
        }
    }
}
