package com.jalvanor.article.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.dialog.CheckImageDialog
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.RecyclerViewHolder
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.lanmevel.uamodule.util.UACountUtil
import de.hdodenhof.circleimageview.CircleImageView

class CommentVAdapter(context: Context) : VBaseAdapter<ReplyData>(context) {

    var onClick: ((position: Int, t: ReplyData) -> Unit)? = null
    private var showChild: Boolean = true
    private lateinit var fragmentManager: FragmentManager

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_comment_adapter
    }

    /**
     * A non-empty payload list only refreshes the parts it names, such as the like state or the
     * child list. An empty list falls back to a full bind. Unknown payload strings are ignored,
     * and a non-String payload throws at the cast.
     */
    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
            return
        }
        val t = mList[position]
        payloads.forEach {
            when (it as String) {
                "like" -> {
                    val img_like = viewHolder.viewHolder[R.id.img_like] as ImageView?
                    val tv_like_count = viewHolder.viewHolder[R.id.tv_like_count] as TextView
                    if (t.isLike) {
                        (img_like)?.setImageResource(R.mipmap.article_comment_like_sel)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
                    } else {
                        (img_like)?.setImageResource(R.mipmap.article_comment_like_nor)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
                    }
                    val like = t.likeCount
                    when {
                        like == 0 -> (tv_like_count)?.text =
                            ResourcesUtils.getString(mContext, R.string.article_reply_like)
                        // A count of 0 shows a label instead of a number, 1 to 9999 shows the raw
                        // number, and anything else, including negatives, uses the preformatted
                        // likeCountStr.
                        1 <= like && 9999 >= like -> (tv_like_count)?.text = like.toString()
                        else -> (tv_like_count)?.text = t.likeCountStr
                    }
                }
                "children" -> {
                    val rc_secondary_reply = viewHolder.viewHolder.get<RecyclerView>(R.id.rc_secondary_reply)
                    // This needs the CommentSecondaryAdapter attached by a full bind, which only
                    // happens while showChild is true.
                    val mAdapter = rc_secondary_reply.adapter as CommentSecondaryAdapter
                    mAdapter.replaceList(t.children)
                }
                "all" -> {
                    val img_like = viewHolder.viewHolder[R.id.img_like] as ImageView?
                    val tv_like_count = viewHolder.viewHolder[R.id.tv_like_count] as TextView
                    var rc_secondary_reply: RecyclerView? = viewHolder.viewHolder.get(R.id.rc_secondary_reply)
                    if (t.isLike) {
                        (img_like)?.setImageResource(R.mipmap.article_comment_like_sel)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
                    } else {
                        (img_like)?.setImageResource(R.mipmap.article_comment_like_nor)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
                    }
                    val like = t.likeCount
                    when {
                        like == 0 -> (tv_like_count)?.text =
                            ResourcesUtils.getString(mContext, R.string.article_reply_like)
                        1 <= like && 9999 >= like -> (tv_like_count)?.text = like.toString()
                        else -> (tv_like_count)?.text = t.likeCountStr
                    }
                    // Same rule as for the "children" payload: the full bind must have attached
                    // the child adapter first.
                    val mAdapter = rc_secondary_reply?.adapter as CommentSecondaryAdapter
                    mAdapter.replaceList(t.children)
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {

        val img_avater = viewHolder[R.id.img_avater] as CircleImageView?
        val tv_username = viewHolder[R.id.tv_username] as TextView
        val img_like = viewHolder[R.id.img_like] as ImageView?
        val img_comment = viewHolder[R.id.img_comment] as ImageView?
        val tv_like_count = viewHolder[R.id.tv_like_count] as TextView
        val tv_content = viewHolder[R.id.tv_content] as TextView
        val tv_export = viewHolder[R.id.tv_export] as TextView
        val ll_export = viewHolder[R.id.ll_export] as LinearLayout?
        val tv_reply_time = viewHolder[R.id.tv_reply_time] as TextView
        val tv_reply_check = viewHolder[R.id.tv_reply_check] as TextView
        val ll_like = viewHolder[R.id.ll_like] as LinearLayout
        val rc_secondary_reply = viewHolder[R.id.rc_secondary_reply] as RecyclerView
        val ll_replay_more = viewHolder[R.id.ll_replay_more] as LinearLayout?
        val tv_reply = viewHolder[R.id.tv_reply] as TextView
        val img_export = viewHolder[R.id.img_export] as ImageView

        // Holders are recycled and the expand toggle may have lifted the limit, so the 4-line cap
        // is set again on every bind.
        tv_content.maxLines = 4
        tv_content.ellipsize = TextUtils.TruncateAt.END

        val t = mList[position]

        if (t.status == 0) {
            tv_reply_check.visibility = View.VISIBLE
            tv_reply.visibility = View.GONE
        } else {
            tv_reply_check.visibility = View.GONE
            tv_reply.visibility = View.VISIBLE
        }
        // A new layout manager and child adapter are created on each bind. children must be
        // non-null here or the !! throws.
        if (showChild) {
            //二级评论
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = RecyclerView
                    .VERTICAL
            rc_secondary_reply?.layoutManager = linearLayoutManager
            val childAdapter = CommentSecondaryAdapter(mContext)
            childAdapter.setFragmentManager(fragmentManager)
            rc_secondary_reply.adapter = childAdapter
            childAdapter.addListAtEnd(t.children!!)
            // Child callbacks report the parent row position first, then the child position.
            childAdapter.onClick = setOnClick@{ p, m ->
                onChildClickReply?.invoke(position, p, m)
            }
            childAdapter.onClickLike = { p, m ->
                onChildClickLike?.invoke(position, p, m)
            }
        }

        val replyUserImage = t.replyUserImage
        if (!replyUserImage.isNullOrEmpty()) {
            GlideUtils.loadImageView(mContext, replyUserImage, img_avater!!)
        }
        tv_username?.text = t.replyUserNickName
        tv_content?.text = t.content

        tv_reply_time?.text = t.publishTime

        // This runs after layout, so layout and lineCount reflect the 4-line cap. If the last
        // shown line was cut short, the toggle is shown. If there is no layout yet, the count is
        // taken as 0 and the toggle stays hidden.
        tv_content.post {
            val ellipsisCount = if (tv_content.layout != null) tv_content.layout.getEllipsisCount(
                tv_content
                    .lineCount - 1
            ) else 0
            if (ellipsisCount > 0) {
                ll_export?.visibility = View.VISIBLE
                // The expanded state lives on the item, so a rebound or recycled row restores it.
                if (t.hasExcept) {
                    tv_export.text = mContext.getString(R.string.article_pack_up)
                    // Setting a pixel max height replaces the line cap, so the full text fits up
                    // to one screen height.
                    tv_content.maxHeight = mContext.resources.displayMetrics.heightPixels
                    img_export.setImageResource(R.mipmap.article_pack_up)
                } else {
                    tv_export.text = mContext.getString(R.string.article_full_text)
                    tv_content.maxLines = 4
                    tv_content.ellipsize = TextUtils.TruncateAt.END
                    img_export.setImageResource(R.mipmap.article_export)
                }
            } else {
                ll_export?.visibility = View.GONE
            }
        }

        //评论配图
        val imgList = t.imageUrlList
        if (imgList != null && imgList.isNotEmpty() && !imgList[0].isNullOrEmpty()) {
            img_comment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, imgList[0], img_comment!!, 8, 0)
        } else img_comment?.visibility = View.GONE
        if (t.isLike) {
            img_like?.setImageResource(R.mipmap.article_comment_like_sel)
            tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
        } else {
            img_like?.setImageResource(R.mipmap.article_comment_like_nor)
            tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        }
        val like = t.likeCount
        when {
            like == 0 -> tv_like_count?.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)
            1 <= like && 9999 >= like -> tv_like_count?.text = t.likeCount.toString()
            else -> tv_like_count?.text = t.likeCountStr
        }

        if (t.children != null && t.children!!.size > 2) {
            ll_replay_more?.visibility = View.VISIBLE
        } else {
            ll_replay_more?.visibility = View.GONE
        }

        ll_export!!.setOnClickListener {
            t.hasExcept = !t.hasExcept
            if (t.hasExcept) {
                tv_export.text = mContext.getString(R.string.article_pack_up)
                tv_content.maxHeight = mContext.resources.displayMetrics.heightPixels
                img_export.setImageResource(R.mipmap.article_pack_up)
            } else {
                tv_export.text = mContext.getString(R.string.article_full_text)
                tv_content.maxLines = 4
                tv_content.ellipsize = TextUtils.TruncateAt.END
                img_export.setImageResource(R.mipmap.article_export)
            }
        }

        // This runs after the children-size check, so replyTotal alone decides whether "more
        // replies" is visible.
        if (t.replyTotal > 2) {
            ll_replay_more!!.visibility = View.VISIBLE
        } else {
            ll_replay_more!!.visibility = View.GONE
        }

        ll_replay_more?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100901", "HX_1009", "2", "", "", "1")
            // The detail route receives this reply's id, its commentId as articleId, and the row
            // position.
            ARouter.getInstance().build("/article/replydetail").withLong("replyId", t.id)
                .withLong("articleId", t.commentId)
                .withInt("position", position).navigation()
        }

        viewHolder.convertView.setOnClickListener {
            // Items with status 0 show the article_checking toast instead of invoking onClick. The
            // like button follows the same rule.
            if (t.status == 0) {
                FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
            } else {
                onClick?.invoke(position, t)
            }
        }

        ll_like?.setOnClickListener {
            // Login is checked before status. The !! throws if no IS_LOGIN value comes back.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
            if (!isLogin) {
                LoginUtil.initLogin(mContext)
                return@setOnClickListener
            }
            if (t.status == 0) {
                FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
            } else {
                onClickLike?.invoke(position, t)
            }
        }

        img_avater?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100801", "HX_1008", "2", "", "", "1")
            ARouter.getInstance().build("/me/center").withString("userId", t.replyUserId.toString()).navigation()
        }

        img_comment?.setOnClickListener {
            val checkImageDialog = CheckImageDialog()
            checkImageDialog.setImgUrl(t.imageUrlList)
            // fragmentManager is lateinit. setFragmentManager must be called before any bind,
            // because line 130 and this dialog both read it.
            checkImageDialog.show(fragmentManager, "show image")
        }

    }

    override fun onDirection(): Int {
        return 0
    }

    /**
     * Every row uses the same single layout, so one constant view type is enough.
     */
    override fun getItemViewType(position: Int): Int {
        return 15
    }

    var onClickLike: ((position: Int, t: ReplyData) -> Unit)? = null

    var onChildClickReply: ((position: Int, cp: Int, t: ReplyData) -> Unit)? = null
    var onChildClickLike: ((position: Int, cp: Int, t: ReplyData) -> Unit)? = null

    /**
     * This only affects rows bound afterwards. With false, no child adapter is attached, so the
     * "children" and "all" payloads cannot be used.
     */
    fun setShowChild(show: Boolean) {
        this.showChild = show
    }

    fun setFragmentManager(fm: FragmentManager) {
        this.fragmentManager = fm
    }

}
