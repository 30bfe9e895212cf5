/*
 * Binds one reply row: avatar, name, content clipped to four lines, the first attached image,
 * publish time, like state and count, and a nested list of child replies. A posted block runs
 * after layout and checks whether the content was ellipsized; only then is the full-text toggle
 * shown. The toggle's expanded flag is a local captured by the click listener, so each bind starts
 * it again at false.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant
import de.hdodenhof.circleimageview.CircleImageView

class HomeCommentVAdapter(context: Context) : VBaseAdapter<ReplyData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_comment_adapter
    }

    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.ARTICLECOMMENT
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgAvater = holder.get<CircleImageView>(R.id.img_avater)
        val tvUsername = holder.get<TextView>(R.id.tv_username)
        val imgLike = holder.get<ImageView>(R.id.img_like)
        val imgComment = holder.get<ImageView>(R.id.img_comment)
        val tvLikeCount = holder.get<TextView>(R.id.tv_like_count)
        val tvContent = holder.get<TextView>(R.id.tv_content)
        val tvExport = holder.get<TextView>(R.id.tv_export)
        val llExport = holder.get<LinearLayout>(R.id.ll_export)
        val tvReplyTime = holder.get<TextView>(R.id.tv_reply_time)
        val rcSecondaryReply = holder.get<RecyclerView>(R.id.rc_secondary_reply)
        val llReplayMore = holder.get<LinearLayout>(R.id.ll_replay_more)
        // Indexing mList by position assumes the outer adapter maps positions one-to-one onto this
        // list.
        val bean = mList[position]

        //二级评论
        val llm = LinearLayoutManager(mContext)
        llm.orientation = LinearLayoutManager.VERTICAL
        rcSecondaryReply!!.layoutManager = llm
        // A fresh child adapter is created per bind, so children of a recycled row are not
        // appended onto those of the previous reply.
        val adapter = HomeSecondaryAdapter(mContext)
        rcSecondaryReply.adapter = adapter
        adapter.addListAtEnd(bean.children)

        //头像
        if (!bean.replyUserImage.isNullOrEmpty()) GlideUtils.loadImageView(
            mContext,
            bean.replyUserImage,
            imgAvater!!
        )

        //用户名
        tvUsername?.text = bean.replyUserNickName
        tvContent?.text = bean.content
        // A bound row starts collapsed, as the layout has it, also when it showed another reply
        // expanded.
        tvExport?.text = mContext.getString(R.string.home_full_text)
        // Resetting minLines matters because a collapse calls setLines(4), which fixes both min
        // and max at 4. Setting maxLines also replaces any maxHeight left by an earlier expand.
        tvContent?.minLines = 0
        tvContent?.maxLines = 4
        // Posting defers the check until the TextView has been laid out; before that, layout can
        // be null and lineCount is not final.
        tvContent!!.post {
            val lineCount: Int = tvContent.lineCount
            val lastLineEllipsisCount: Int = if (tvContent.layout != null) {
                // Only the last visible line is checked. For example, text needing six lines under
                // maxLines 4 has a lineCount of 4, and a last-line ellipsis count above 0 means
                // text was cut, so the toggle is shown.
                tvContent.layout.getEllipsisCount(lineCount - 1)
            } else {
                // With no layout yet, the count falls back to 0 and the toggle stays hidden.
                0
            }
            if (lastLineEllipsisCount > 0) {
                llExport?.visibility = View.VISIBLE
            } else {
                llExport?.visibility = View.GONE
            }
        }
        //图片
        if (bean.imageUrlList.isNotEmpty() && !bean.imageUrlList[0].isNullOrEmpty()) {
            imgComment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, bean.imageUrlList[0], imgComment!!, 8, 0)
        } else {
            imgComment?.visibility = View.GONE
        }
        tvReplyTime?.text = bean.publishTime

        //点赞
        if (bean.isLike) {
            imgLike?.setImageResource(R.mipmap.home_like_sel)
        } else {
            imgLike?.setImageResource(R.mipmap.home_like_nor)
        }
        // A count of 0 or less shows the like label string instead of a number.
        if (bean.likeCount > 0) {
            tvLikeCount?.text = bean.likeCount.toString()
        } else {
            tvLikeCount?.text = ResourcesUtils.getString(mContext, R.string.home_like)
        }
        // Elvis binds tighter than the comparison here, so a null children list counts as 0 and
        // hides the more-replies row.
        if (bean.children?.size ?: 0 > 2) {
            llReplayMore?.visibility = View.VISIBLE
        } else {
            llReplayMore?.visibility = View.GONE
        }
        // Each row keeps its own expanded state.
        var hasExport = false
        llExport!!.setOnClickListener {
            hasExport = !hasExport
            if (hasExport) {
                tvExport!!.text = mContext.getString(R.string.home_pack_up)
                // Using the screen height as maxHeight lifts the four-line cap, so the full text
                // can show.
                tvContent.maxHeight = mContext.resources.displayMetrics.heightPixels
            } else {
                tvExport!!.text = mContext.getString(R.string.home_full_text)
                // setLines(4) pins the view to exactly four lines, and END ellipsizing marks the
                // cut.
                tvContent.setLines(4)
                tvContent.ellipsize = TextUtils.TruncateAt.END

            }
        }

        //显示隐藏更多回复
        if (bean.replyTotal > 2) {
            llReplayMore!!.visibility = View.VISIBLE
        } else {
            llReplayMore!!.visibility = View.GONE
        }
        llReplayMore.setOnClickListener {

        }
    }
}
