/*
 * Binds each MessagePage in the bulletin list to a row of message_bulletin_adapter. Each row shows
 * a picture, a title, the publish time, a text line and an unread marker, taken from the page's
 * materialConfigResource or from its own fields. Tapping a row records a count event with the row
 * position. It then hands the page's materialConfigResource to OpAdUtil.openAd to open it.
 */
package com.jalvanor.message.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.jalvanor.api.message.model.MessagePage
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.message.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView

class BulletinAdapter(context: Context) : CommonRecyclerAdapter<MessagePage>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.message_bulletin_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img = holder?.get<CircleImageView>(R.id.img_bulletin)
        val title = holder?.get<TextView>(R.id.tv_title)
        val content = holder?.get<TextView>(R.id.tv_content)
        val time = holder?.get<TextView>(R.id.tv_time)
        val readStatus = holder?.get<View>(R.id.view_read)
        val dataBean = mList[position]
        // The img_bulletin view must be non-null; the !! throws otherwise. A kind without an image
        // URL shows no picture.
        GlideUtils.loadImageView(mContext, dataBean.materialConfigResource.imgUrl, img!!)
        title?.text = dataBean.materialConfigResource.title
        time?.text = dataBean.publishTime
        // The brief wins when it has any text; a null or empty brief falls back to the resource
        // subtitle.
        if (dataBean.brief.isNullOrEmpty()) {
            content?.text = dataBean.materialConfigResource.subTitle
        } else {
            content?.text = dataBean.brief
        }
        // The view_read marker shows only for unread pages; both branches set visibility because
        // recycled rows keep their previous state.
        if (!dataBean.read) {
            readStatus?.visibility = View.VISIBLE
        } else {
            readStatus?.visibility = View.GONE
        }
        holder!!.convertView.setOnClickListener {
            UACountUtil.NewCountBtn("HX_4004","HX_40","1",position.toString(),"","1")
            OpAdUtil.openAd(dataBean.materialConfigResource, null, mContext)
        }
    }
}
