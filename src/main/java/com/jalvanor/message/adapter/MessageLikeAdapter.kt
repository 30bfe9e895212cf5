/*
 * Binds each NoticeData to a row of message_like_adapter showing the sender's avatar, name, time,
 * reply text, an unread bubble and the notice text. eventType decides which of two views holds the
 * notice text. A row tap marks the notice read, then opens the related article or publication
 * depending on moduleType. Tapping the avatar instead navigates to the /me/center route with the
 * sender's id.
 */
package com.jalvanor.message.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.message.model.NoticeData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.message.R
import com.jalvanor.openad.utils.ArticleUtils
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView

class MessageLikeAdapter(context: Context?) : CommonRecyclerAdapter<NoticeData>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.message_like_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val userAvatar = holder?.get<CircleImageView>(R.id.img_avater)
        val userName = holder?.get<TextView>(R.id.tv_user_name)
        val time = holder?.get<TextView>(R.id.tv_time)
        val userSay = holder?.get<TextView>(R.id.tv_content)
        val notRead = holder?.get<View>(R.id.view_bubble)
        val likeTips = holder?.get<TextView>(R.id.tv_like_tips)
        val commentTxt = holder?.get<TextView>(R.id.tv_comment)
        val noticeData = mList[position]
        // The avatar is loaded only when a portrait URL is present, with message_avater_default
        // passed as the default image.
        if (!noticeData.portrait.isNullOrEmpty()) {
            GlideUtils.loadImageViewWithDefault(
                mContext,
                noticeData.portrait,
                userAvatar!!,
                R.mipmap.message_avater_default
            )
        }
        userName?.text = noticeData.nickName
        time?.text = noticeData.publishTime
        userSay?.text = noticeData.replyContent
        if (noticeData.read) {
            notRead?.visibility = View.GONE
        } else {
            notRead?.visibility = View.VISIBLE
        }
        // eventType 4 puts the notice text in tv_like_tips and hides tv_comment; every other
        // eventType uses tv_comment, so exactly one of the two is visible.
        if (noticeData.eventType == 4) {
            commentTxt?.visibility = View.GONE
            likeTips?.visibility = View.VISIBLE
            likeTips?.text = noticeData.noticeContent
        } else {
            likeTips?.visibility = View.GONE
            commentTxt?.visibility = View.VISIBLE
            commentTxt?.text = noticeData.noticeContent
        }

        holder?.convertView?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_400102","HX_4001","2","2","","1")
            // The flag changes on the same NoticeData held in mList, so the rebind requested by
            // notifyItemChanged reads read = true and hides the bubble; already-read notices skip
            // the rebind.
            if (!noticeData.read) {
                noticeData.read = true
                notifyItemChanged(position,noticeData)
            }
            // moduleType 2 opens an article and 3 opens a publish page with the reply id; other
            // values only record the count event.
            if (noticeData.moduleType == 2) {
                ArticleUtils.openArtilce(2, noticeData.resourceId, mContext)
            } else if (noticeData.moduleType == 3) {
                ArticleUtils.openPublish(noticeData.resourceId, noticeData.replyId, mContext)
            }
        }
        userAvatar?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_400103","HX_4001","2","2","","1")
            ARouter.getInstance()
                .build("/me/center")
                .withString("userId", noticeData.sendUserId.toString())
                .navigation()
        }
    }
}
