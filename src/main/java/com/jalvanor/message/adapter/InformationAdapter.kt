/*
 * Binds each BulletinData to a row of message_information_adapter showing creation time, title,
 * description, an optional rounded image and a see-more label. The label appears only when the
 * item has a link. Tapping the row opens that link through OpAdUtil after wrapping it in a new
 * ResourceData. Rows without a link still record the count event but open nothing.
 */
package com.jalvanor.message.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.message.model.BulletinData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.message.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

class InformationAdapter(context: Context?) : CommonRecyclerAdapter<BulletinData>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.message_information_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val time = holder?.get<TextView>(R.id.tv_time)
        val title = holder?.get<TextView>(R.id.tv_title)
        val content = holder?.get<TextView>(R.id.tv_content)
        val images = holder?.get<ImageView>(R.id.img_information)
        val seeMore = holder?.get<TextView>(R.id.tv_see_more)

        val dataBean = mList[position]
        time?.text = dataBean.gmtCreate
        title?.text = dataBean.title
        content?.text = dataBean.description
        // Items with a null or empty image hide the ImageView; the else branch makes it visible
        // again for a recycled row before loading with rounding 16.
        if (dataBean.image.isNullOrEmpty()) {
            images?.visibility = View.GONE
        } else {
            images?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, dataBean.image, images!!, 16, 0)
        }
        if (dataBean.linkUrl.isNullOrEmpty()) {
            seeMore?.visibility = View.GONE
        } else {
            seeMore?.visibility = View.VISIBLE
        }
        holder?.convertView?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_400402","HX_4004","2","",dataBean.title,"1")
            if (!(dataBean.linkUrl.isNullOrEmpty())) {
                // Only linkUrl and openMode are copied into the fresh ResourceData; every other
                // field keeps what its no-argument constructor gives.
                val resourceData = ResourceData()
                resourceData.linkUrl = dataBean.linkUrl
                resourceData.openMode = dataBean.openMode
                OpAdUtil.openAd(resourceData, null, mContext)
            }
        }
    }
}
