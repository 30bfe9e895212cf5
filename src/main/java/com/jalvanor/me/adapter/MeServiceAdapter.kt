/*
 * Lists other-service entries built from ResourceData, showing each item's image and title. A tap
 * first records a count event through UACountUtil and then opens the resource through OpAdUtil.
 * Each click listener is set anew on every bind, so it always refers to the item at that position.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

/**
 * 其他服务Adapter
 */
class MeServiceAdapter(context: Context) : CommonRecyclerAdapter<ResourceData>(context) {

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_service_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_service = holder?.get<ImageView>(R.id.img_service)
        val tv_service = holder?.get<TextView>(R.id.tv_service)
        val resourceData = mList[position]
        // img_service is forced non-null; an item without an image URL shows no picture.
        GlideUtils.loadImageView(mContext, resourceData.imgUrl, img_service!!)
        tv_service?.text = resourceData.title
        // The listener captures this position's resourceData, so a recycled row logs and opens the
        // item currently bound to it.
        holder?.convertView?.setOnClickListener {
            // Counting runs before openAd, so the tap is recorded whatever the open call then
            // does; the item's id is sent as its string form.
            UACountUtil.NewCountBtn("HX_3001", "HX_30", "2", "", resourceData.id.toString(), "1")
            OpAdUtil.openAd(resourceData, null, mContext)
        }
    }

}
