/*
 * Binds each ReplyData item to a reply row showing the avatar, names, content with a fold control,
 * the first image, the time, the like state and the review status. Taps leave the adapter through
 * the three function properties, so the host sets them before rows are tapped. The expanded state
 * is kept on the ReplyData object in hasExcept, not in the view, so it survives recycling and is
 * applied again on the next bind. Whether the fold control shows is decided in a posted runnable,
 * because the TextView has no layout until it is measured.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil

import de.hdodenhof.circleimageview.CircleImageView

class ReplyAdapter(context: Context) : CommonRecyclerAdapter<ReplyData>(context) {

    /**
     * Called with the position captured at bind time when any part of the row outside the child
     * listeners is tapped.
     */
    var onReply: ((Int, ReplyData) -> Unit)? = null
    /**
     * Only called when the stored login flag is true; otherwise the login flow starts instead.
     */
    var onClickLike: ((Int, ReplyData) -> Unit)? = null
    /**
     * Receives the whole URL list even though the row displays only the first entry.
     */
    var onShowImage: ((mList: List<String>) -> Unit)? = null

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_comment_reply_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val image: CircleImageView = holder.get(R.id.img_avater)
        val tvUserName: TextView? = holder.get(R.id.tv_reply_username)
        val tvTargetUserName: TextView = holder.get(R.id.tv_target_username)
        val imgLike: ImageView? = holder.get(R.id.img_like)
        val imgComment: ImageView = holder.get(R.id.img_comment)
        val tvLikeCount: TextView? = holder.get(R.id.tv_like_count)
        val tvContent: TextView? = holder.get(R.id.tv_content)
        val tvExport: TextView? = holder.get(R.id.tv_export)
        val llExport: LinearLayout? = holder.get(R.id.ll_export)
        val tvTime: TextView? = holder.get(R.id.tv_reply_time)
        val llLike: LinearLayout = holder.get(R.id.ll_like)
        val imgReplyMore: ImageView = holder.get(R.id.img_reply_more)
        val tvReplyCheck: TextView = holder.get(R.id.tv_reply_check)
        val tvReply: TextView = holder.get(R.id.tv_reply)
        val imgExport: ImageView? = holder.get(R.id.img_export)
        val replyData: ReplyData = mList[position]
        // 加载头像
        GlideUtils.loadImageView(mContext, replyData.replyUserImage, image)
        // 用户名
        tvUserName?.text = replyData.replyUserNickName
        // 被回复人
        if (replyData.replyLevel > 2){
            // At replyLevel 3 or more the target name and icon show; at 2 or below the name is
            // INVISIBLE rather than GONE, so it keeps its space in the row.
            imgReplyMore.visibility = View.VISIBLE
            tvTargetUserName.visibility = View.VISIBLE
            tvTargetUserName.text = replyData.targetUserNickName
        } else {
            imgReplyMore.visibility = View.GONE
            tvTargetUserName.visibility = View.INVISIBLE
        }
        // 回复内容
        // A recycled row may have been expanded, so the 4-line cap is set again on every bind.
        tvContent?.maxLines = 4
        tvContent?.ellipsize = TextUtils.TruncateAt.END
        tvContent?.text = replyData.content
        // 是否显示折叠
        tvContent?.post {
            // 使用构建外面传进来的TextView，
            val layout = tvContent.layout
            // The number of characters cut from the last visible line. Any value above 0 means the
            // text is truncated, so the expand control is shown.
            val ellipsisCount = if (layout != null) {
                // 返回最后一行被省略的字符数，文本未被截断时为0
                // layout.getEllipsisCount( tvContent.lineCount-1 ) 计算最后一行被折叠的文本数
                layout.getEllipsisCount(tvContent.lineCount - 1)

            } else {
                // With no layout yet, the count is 0, so the fold control is hidden for this bind.
                0
            }
            if (ellipsisCount > 0) {
                llExport?.visibility = View.VISIBLE
                // Expanded state from an earlier tap is applied again by raising the height limit
                // to the screen height.
                if (replyData.hasExcept) {
                    tvExport?.text = mContext.getString(R.string.article_pack_up)
                    tvContent.maxHeight = mContext.resources.displayMetrics.heightPixels
                    imgExport?.setImageResource(R.mipmap.article_pack_up)
                } else {
                    tvExport?.text = mContext.getString(R.string.article_full_text)
                    imgExport?.setImageResource(R.mipmap.article_export)
                }

            } else {
                // Short text, for example two lines under the 4-line cap, has nothing cut off, so
                // no fold control is offered.
                llExport?.visibility = View.GONE
            }
        }
        // 回复图片
        val imgList = replyData.imageUrlList
        // Only the first URL is checked: a null or empty first entry hides the image even if later
        // entries are set.
        if (imgList.isNotEmpty() && imgList[0] != null && imgList[0].isNotEmpty()) {
            imgComment.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, imgList[0], imgComment, 8, 0)
        } else {
            imgComment.visibility = View.GONE
        }
        // 回复时间
        tvTime?.text = replyData.publishTime
        // 是否点赞
        if (replyData.isLike) {
            imgLike?.setImageResource(R.mipmap.article_comment_like_sel)
            tvLikeCount?.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
        } else {
            imgLike?.setImageResource(R.mipmap.article_comment_like_nor)
            tvLikeCount?.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        }
        val likeCount = replyData.likeCount
        // Zero shows a text label instead of a number; 1 to 9999 show the plain number, so 42
        // shows "42"; anything else, such as 12000 or a negative value, uses likeCountStr.
        if (likeCount == 0) {
            tvLikeCount?.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)

        } else {
            if (likeCount in 1..9999) {
                tvLikeCount?.text = likeCount.toString()

            } else {
                tvLikeCount?.text = replyData.likeCountStr
            }
        }
        // 审核状态
        if (replyData.status == 0) {
            tvReplyCheck.visibility = View.VISIBLE
            tvReply.visibility = View.GONE

        } else {
            tvReplyCheck.visibility = View.GONE
            tvReply.visibility = View.VISIBLE
        }
        // 跳转id
        image.setOnClickListener {
            // Opens the user center route with the reply author's id passed as a string.
            ARouter.getInstance().build("/me/center")
                .withString("userId", replyData.replyUserId.toString())
                .navigation()
        }
        imgComment.setOnClickListener {
            onShowImage?.invoke(replyData.imageUrlList)
        }
        // 点赞
        llLike.setOnClickListener {
            // The flag is read when tapped, so logging in after this row was bound takes effect
            // without a rebind.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!){
                LoginUtil.initLogin(mContext)
            } else {
                onClickLike?.invoke(position, replyData)
            }
        }
        // 回复
        holder.convertView.setOnClickListener {
            onReply?.invoke(position, replyData)
        }
        // 是否全文
        llExport?.setOnClickListener {
            // Flipping the flag on the item keeps the state for later binds; collapsing restores
            // the 4-line cap and end ellipsis that expanding lifted.
            replyData.hasExcept = !replyData.hasExcept
            if (replyData.hasExcept) {
                tvExport?.text = mContext.getString(R.string.article_pack_up)
                tvContent?.maxHeight = mContext.resources.displayMetrics.heightPixels
                imgExport?.setImageResource(R.mipmap.article_pack_up)

            } else {
                tvExport?.text = mContext.getString(R.string.article_full_text)
                tvContent?.maxLines = 4
                tvContent?.ellipsize = TextUtils.TruncateAt.END
                imgExport?.setImageResource(R.mipmap.article_export)

            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Every row reports SECONDREPLY, and the layout ID does not depend on viewType.
        return ArticleAdapterContent.SECONDREPLY
    }

    override fun onDirection(): Int {
        return 0
    }

}
