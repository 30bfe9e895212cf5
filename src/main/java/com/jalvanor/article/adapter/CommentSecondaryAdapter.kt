/*
 * Binds one reply row of a second-level comment list from a ReplyData item in the inherited mList.
 * Each row shows the avatar, nickname, an optional target user, content capped at four lines with
 * an expand or collapse toggle, the first attached image, the like state and count, and the review
 * status. Row taps and like taps go to the onClick and onClickLike callbacks that the host
 * assigns, and are only forwarded when status is not 0; a like tap also needs the IS_LOGIN flag to
 * be set. The expanded state is kept on the item in hasExcept, so a later bind restores it after
 * the posted layout check. setFragmentManager must be called before any comment image is tapped,
 * because the image dialog reads that lateinit field.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.dialog.CheckImageDialog
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.lanmevel.uamodule.util.UACountUtil
import de.hdodenhof.circleimageview.CircleImageView

class CommentSecondaryAdapter(context: Context) : CommonRecyclerAdapter<ReplyData>(context) {

    /**
     * Every viewType maps to the same layout, so all rows share one view type.
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_second_comment_reply_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgAvater: CircleImageView? = holder?.get(R.id.img_avater)
        val tvReplyUserName: TextView? = holder?.get(R.id.tv_reply_username)
        val tvTargetUserName: TextView? = holder?.get(R.id.tv_target_username)
        val imgLike: ImageView? = holder?.get(R.id.img_like)
        val imgComment: ImageView? = holder?.get(R.id.img_comment)
        val tvLikeCount: TextView? = holder?.get(R.id.tv_like_count)
        val tvContent: TextView? = holder?.get(R.id.tv_content)
        val tvExport: TextView? = holder?.get(R.id.tv_export)
        val llExport: LinearLayout? = holder?.get(R.id.ll_export)
        val tvTime: TextView? = holder?.get(R.id.tv_reply_time)
        val llLike: LinearLayout? = holder?.get(R.id.ll_like)
        val tvCheck: TextView? = holder?.get(R.id.tv_reply_check)
        val tvReply: TextView? = holder?.get(R.id.tv_reply)
        val imgExport: ImageView? = holder?.get(R.id.img_export)
        val imgReplyMore: ImageView? = holder?.get(R.id.img_reply_more)

        // The position indexes mList directly, so it must be within the list's bounds.
        val replyData = mList[position]

        GlideUtils.loadImageView(mContext, replyData.replyUserImage, imgAvater!!)// 加载头像
        tvReplyUserName?.text = replyData.replyUserNickName// 回复人
        // A level of 3 or more shows the arrow and the target's nickname; levels 1 and 2 hide
        // both, with the name set INVISIBLE so it keeps its space while the arrow is GONE.
        if (replyData.replyLevel > 2) {
            // 回复级别大于2需要展示回复的目标用户
            imgReplyMore?.visibility = View.VISIBLE
            tvTargetUserName?.visibility = View.VISIBLE
            tvTargetUserName?.text = replyData.targetUserNickName
        } else {
            imgReplyMore?.visibility = View.GONE
            tvTargetUserName?.visibility = View.INVISIBLE
        }
        // A recycled row may have been expanded, so the 4-line cap is set again on every bind.
        tvContent?.maxLines = 4
        tvContent?.ellipsize = TextUtils.TruncateAt.END
        tvContent?.text = replyData.content//回复内容
        // The posted block runs after layout, when the ellipsis count of the last line shows
        // whether the four-line cap cut the text. A null layout counts as 0, which hides the
        // toggle.
        tvContent?.post {// 等待布局完成后再判断是否有省略
            val layout: Layout? = tvContent.layout
            val ellipsisCount = layout?.getEllipsisCount(tvContent.lineCount - 1) ?: 0
            if (ellipsisCount > 0) {// 说明回复的内容被省略，需要折叠
                llExport?.visibility = View.VISIBLE
                // A true hasExcept means this item was expanded earlier. Setting a pixel max
                // height replaces the four-line limit, so the text can grow up to the screen
                // height.
                if (replyData.hasExcept) {
                    tvExport?.text = mContext.getString(R.string.article_pack_up)
                    tvContent.maxHeight = mContext.resources.displayMetrics.heightPixels
                    imgExport?.setImageResource(R.mipmap.article_pack_up)
                } else {
                    tvExport?.text = mContext.getString(R.string.article_full_text)
                    imgExport?.setImageResource(R.mipmap.article_export)
                }
            } else {
                llExport?.visibility = View.GONE
            }
        }
        // The image is shown only when the list has a non-empty first URL. Only that first image
        // appears in the row, while the dialog receives the whole list.
        if (replyData.imageUrlList.isNotEmpty() && !replyData.imageUrlList[0].isNullOrEmpty()) {//加载图片
            imgComment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, replyData.imageUrlList[0], imgComment!!, 8, 0)
        } else {
            imgComment?.visibility = View.GONE
        }
        tvTime?.text = replyData.publishTime// 加载时间
        // isLike alone chooses both the heart icon and the count colour.
        if (replyData.isLike) {// 根据当前数据展示点赞状态与颜色
            imgLike?.setImageResource(R.mipmap.article_comment_like_sel)
            tvLikeCount?.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
        } else {
            imgLike?.setImageResource(R.mipmap.article_comment_like_nor)
            tvLikeCount?.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        }
        // 点赞数量
        when {
            // Examples: 0 shows the placeholder string, 250 shows "250", and 12000 or any negative
            // count falls through to the preformatted likeCountStr.
            replyData.likeCount == 0 -> {
                tvLikeCount?.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)
            }
            1 <= replyData.likeCount && 9999 >= replyData.likeCount -> {
                tvLikeCount?.text = replyData.likeCount.toString()
            }
            else -> {
                tvLikeCount?.text = replyData.likeCountStr
            }
        }
        // Status 0 shows the under-review label and hides the reply label; any other value does
        // the reverse. The same check gates the row and like taps below.
        if (replyData.status == 0) {
            //说明在审核中
            tvCheck?.visibility = View.VISIBLE
            tvReply?.visibility = View.GONE
        } else {
            //已审核完
            tvCheck?.visibility = View.GONE
            tvReply?.visibility = View.VISIBLE
        }

        /*
          展开收起逻辑
         */
        llExport?.setOnClickListener {
            // The flag is flipped on the data item so the state survives rebinding, and only this
            // holder's views are updated with no notify call. Collapsing sets maxLines back to 4,
            // which replaces the pixel max height set on expand.
            replyData.hasExcept = !replyData.hasExcept

            if (replyData.hasExcept) {
                // 已展开
                tvExport?.text = mContext.getString(R.string.article_pack_up)
                tvContent?.maxHeight = mContext.resources.displayMetrics.heightPixels
                imgExport?.setImageResource(R.mipmap.article_pack_up)
            } else {
                // 已收起
                tvExport?.text = mContext.getString(R.string.article_full_text)
                tvContent?.maxLines = 4//收起状态为4行
                tvContent?.ellipsize = TextUtils.TruncateAt.END//文字尾部添加"..."
                imgExport?.setImageResource(R.mipmap.article_export)
            }

        }
        /*
          设置点击事件
         */
        holder?.convertView?.setOnClickListener {
            // This uses the position captured at bind time, so the callback sees the index the row
            // had when it was last bound.
            if (replyData.status == 0) {
                //说明在审核中
                FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
            } else {
                //已审核完
                onClick?.invoke(position, replyData)
            }
        }
        //点赞点击事件
        llLike?.setOnClickListener {
            // A logged-out user is only sent to the login flow. Otherwise the tap is passed to
            // onClickLike, and the adapter does not change isLike or likeCount itself.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                //登录
                LoginUtil.initLogin(mContext)
            } else {
                if (replyData.status == 0) {
                    //说明在审核中
                    FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
                } else {
                    //已审核完
                    onClickLike?.invoke(position, replyData)
                }
            }
        }
        //点击评论图片
        imgComment?.setOnClickListener {
            // A new dialog is built on each tap and given the full URL list. Showing it reads
            // fragmentManager, which throws UninitializedPropertyAccessException if
            // setFragmentManager has not run yet.
            val dialog = CheckImageDialog()
            dialog.setImgUrl(replyData.imageUrlList)
            //设置dialog的显示管理器
            dialog.show(fragmentManager, "show image")
        }
        //点击头像
        imgAvater.setOnClickListener {
            // A fixed event is recorded first, then the profile route opens with replyUserId
            // passed as a string extra.
            UACountUtil.NewCountBtn("HX_100801", "HX_1008", "2", "", "", "1")
            ARouter.getInstance().build("/me/center").withString("userId", replyData.replyUserId.toString()).navigation()
        }
    }

    override fun onDirection(): Int {
        return 0
    }

    /*
     点击事件
     */
    var onClick: ((selectPosition: Int, replyData: ReplyData) -> Unit)? = null

    /*
    点赞的点击事件
     */
    var onClickLike: ((selectPosition: Int, replyData: ReplyData) -> Unit)? = null

    /*
     dialog管理器
     */
    private lateinit var fragmentManager: FragmentManager

    /**
     * 设置FragmentManager
     */
    fun setFragmentManager(fm: FragmentManager) {
        // This stores the manager used to show the image dialog, and must be called before the
        // first image tap.
        this.fragmentManager = fm
    }
}
