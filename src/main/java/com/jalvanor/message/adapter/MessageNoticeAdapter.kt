/*
 * Binds each MessagePage to a row of message_notice_adapter showing an unread count badge, an
 * image and a title taken from materialConfigResource. A row tap records a count event with the
 * position and opens the resource through OpAdUtil. For type 7 pages, the userId passed to the
 * constructor is appended to the link first.
 */
package com.jalvanor.message.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalvanor.api.message.model.MessagePage
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.message.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

class MessageNoticeAdapter(context: Context,private val userId : String) : CommonRecyclerAdapter<MessagePage>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.message_notice_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val count = holder?.get<TextView>(R.id.tv_notice_count)
        val img = holder?.get<ImageView>(R.id.img_notice)
        val title = holder?.get<TextView>(R.id.tv_notice)

        val messagePage = mList[position]
        // The badge needs both an unread page and a positive unReadNum: read = false with
        // unReadNum 3 shows "3", while unReadNum 0 hides it even when unread.
        if (!messagePage.read && messagePage.unReadNum > 0) {
            count?.visibility = View.VISIBLE
            count?.text = messagePage.unReadNum.toString()
        } else {
            count?.visibility = View.GONE
        }
        // Requires an img_notice view; the !! throws otherwise. A kind without an image URL shows
        // no picture.
        GlideUtils.loadImageView(mContext, messagePage.materialConfigResource.imgUrl, img!!)
        title?.text = messagePage.materialConfigResource.title

        holder!!.convertView.setOnClickListener {
            UACountUtil.NewCountBtn("HX_4001","HX_40","1",position.toString(),"","1")
            if (messagePage.type == 7) {
                // this message type expects the user id appended to its link, on a copy so a
                // second tap doesn't append it again
                val materialConfigResource = messagePage.materialConfigResource.copy()
                // Plain string concatenation: a linkUrl of L and userId "42" yields L followed
                // directly by 42, with no separator added.
                materialConfigResource.linkUrl = materialConfigResource.linkUrl + userId
                OpAdUtil.openAd(materialConfigResource, null, mContext)
            } else {
                OpAdUtil.openAd(messagePage.materialConfigResource, null, mContext)
            }
        }

    }
}
