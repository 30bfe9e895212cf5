/*
 * Binds one reply into the header of a comment-detail screen: avatar, nickname, text, the first
 * attached image, publish time, the like icon and count, and a follow button. Taps on the avatar,
 * the follow button and the like area go to callbacks with no arguments, so the owner must track
 * which reply is shown. Most views are read as nullable and updated through safe calls, so a
 * missing view is skipped instead of failing. The follow button is hidden when the reply is the
 * viewer's own; otherwise one of two styles is chosen from followed.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 评论详情头部
 */
class CommentDetailHeaderVAdapter(context: Context) :
    VBaseAdapter<ReplyData>(context) {

    var onClickAvater: (() -> Unit)? = null
    var onClickFollow: (() -> Unit)? = null
    var onClickLike: (() -> Unit)? = null

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_comment_detail_header_vlayout
    }

    //绑定视图数据
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // The avatar, follow button and like container are typed non-null because they are used
        // directly and get click listeners.
        val imgAvatar: CircleImageView = holder.get(R.id.img_avater)
        val tvUsername: TextView? = holder.get(R.id.tv_username)
        val imgLike: ImageView? = holder.get(R.id.img_like)
        val imgComment: ImageView? = holder.get(R.id.img_comment)
        val tvLikeCount: TextView? = holder.get(R.id.tv_like_count)
        val tvContent: TextView? = holder.get(R.id.tv_content)
        val tvReplyTime: TextView? = holder.get(R.id.tv_reply_time)
        val tvFollow: TextView = holder.get(R.id.tv_follow)
        val llLike: LinearLayout = holder.get(R.id.ll_like)

        val bean = mList[position]
        //头像
        if (!bean.replyUserImage.isNullOrEmpty()) {
            GlideUtils.loadImageView(mContext, bean.replyUserImage, imgAvatar)
        }
        //用户名
        tvUsername?.text = bean.replyUserNickName
        //评论内容
        tvContent?.text = bean.content
        //评论配图
        val imgList = bean.imageUrlList
        // Only the first image is shown, and only when the list and its first entry are both
        // non-empty. It is loaded through GlideUtils.loadImageByRounded with the arguments 8 and
        // 0.
        if (!imgList.isNullOrEmpty() && !imgList[0].isNullOrEmpty()) {
            imgComment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(
                mContext,
                imgList[0],
                imgComment!!,
                8, 0
            )
        } else {
            imgComment?.visibility = View.GONE
        }
        //评论回复时间
        tvReplyTime?.text = bean.publishTime
        //是否点赞
        if (bean.isLike) {
            imgLike?.setImageResource(R.mipmap.article_like_sel)
        } else {
            imgLike?.setImageResource(R.mipmap.article_like_nor)
        }
        //喜欢数
        if (bean.likeCount == 0) {
            tvLikeCount?.text = ResourcesUtils.getString(mContext, R.string.article_like)
        } else if (1 > bean.likeCount || 9999 < bean.likeCount) {
            tvLikeCount?.text = bean.likeCountStr
        } else {
            tvLikeCount?.text = bean.likeCount.toString()
        }
        //是否是自己
        if (bean.isOneself) {
            tvFollow.visibility = View.GONE
        } else {
            tvFollow.visibility = View.VISIBLE
            if (bean.followed) {
                tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
                tvFollow.text = mContext.getString(R.string.article_has_attentation)
                tvFollow.background = ResourcesUtils.getDrawable(
                    mContext, R.drawable.article_cor4_stroke_99999
                )
            } else {
                tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ee4055))
                tvFollow.text = mContext.getString(R.string.article_attentation)
                tvFollow.background = ResourcesUtils.getDrawable(
                    mContext, R.drawable.article_cor4_stroke_ee4055
                )
            }
        }

        //头像
        imgAvatar.setOnClickListener {
            onClickAvater?.invoke()
        }

        //关注
        tvFollow.setOnClickListener {
            onClickFollow?.invoke()
        }

        //喜欢
        llLike.setOnClickListener {
            onClickLike?.invoke()
        }
    }

    /**
     * Every position reports REPLYHEADER.
     */
    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.REPLYHEADER
    }

}
