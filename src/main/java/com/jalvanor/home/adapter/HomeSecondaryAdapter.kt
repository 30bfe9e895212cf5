/*
 * Binds each second-level reply in mList to a row showing avatar, nickname, content, the first
 * attached image if there is one, publish time, like icon and like count. After the content text
 * is laid out, a posted check looks at its ellipsis and shows the expand toggle only if the text
 * was cut off. Tapping the toggle flips a flag that lives only for that bind. Expanded, the text's
 * height limit is raised; collapsed, it goes back to four ellipsized lines.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * @description: 二级回复评论adapter
 */
class HomeSecondaryAdapter(context: Context) : CommonRecyclerAdapter<ReplyData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_comment_reply_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgAvater = holder?.get<CircleImageView>(R.id.img_avater)
        val tvUsername = holder?.get<TextView>(R.id.tv_username)
        val imgLike = holder?.get<ImageView>(R.id.img_like)
        val imgComment = holder?.get<ImageView>(R.id.img_comment)
        val tvLikeCount = holder?.get<TextView>(R.id.tv_like_count)
        val tvContent = holder?.get<TextView>(R.id.tv_content)
        val tvExport = holder?.get<TextView>(R.id.tv_export)
        val export = holder?.get<LinearLayout>(R.id.ll_export)
        val tvReplyTtime = holder?.get<TextView>(R.id.tv_reply_time)

        val itemData = mList[position]
        // The avatar view is force-unwrapped, so a missing holder or view throws here, while the
        // other views use safe calls and are simply skipped.
        GlideUtils.loadImageView(mContext, itemData.replyUserImage, imgAvater!!)
        tvUsername?.text = itemData.replyUserNickName
        tvContent?.text = itemData.content

        // Show the "full text" toggle only when the content is ellipsized
        tvContent?.post {
            // This block runs after the TextView has been measured. Until then layout can be null,
            // and the count then stays 0 so the toggle stays hidden.
            val layout = tvContent.layout
            var exceedCount = 0
            if (tvContent != null && layout != null) {
                // Only the last visible line is checked. A nonzero ellipsis count there means the
                // text was cut at the end.
                exceedCount = layout.getEllipsisCount(tvContent.lineCount - 1)
            }
            when {
                exceedCount > 0 ->
                    export?.visibility = View.VISIBLE
                else ->
                    export?.visibility = View.GONE
            }
        }
        val imageList = itemData.imageUrlList
        // An image shows only when the list is non-empty and its first entry is neither null nor
        // empty. `?.isEmpty() == false` treats a null first entry as empty.
        if (imageList.isNotEmpty() && imageList[0]?.isEmpty() == false) {
            imgComment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, imageList[0], imgComment!!, 8, 0)
        } else {
            imgComment?.visibility = View.GONE
        }

        tvReplyTtime?.text = itemData.publishTime

        //是否点赞
        if (itemData.isLike) {
            imgLike?.setImageResource(R.mipmap.home_like_sel)
        } else {
            imgLike?.setImageResource(R.mipmap.home_like_nor)
        }

        //点赞数量
        if (itemData.likeCount > 0) {
            tvLikeCount?.text = itemData.likeCount.toString()
        } else {
            tvLikeCount?.text = ResourcesUtils.getString(mContext, R.string.home_like)
        }

        // Each row keeps its own expanded state.
        var hasExport = false
        // hasExport is a local captured by this listener, so it restarts at false on every bind.
        export?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hasExport = !hasExport
                if (hasExport) {
                    tvExport?.text = mContext.getString(R.string.home_pack_up)
                    // The screen height in pixels is used as the new maxHeight, which lets the
                    // expanded text grow to the screen's height.
                    tvContent?.maxHeight = mContext.resources.displayMetrics.heightPixels
                } else {
                    tvExport?.text = mContext.getString(R.string.home_full_text)
                    tvContent?.setLines(4)
                    tvContent?.ellipsize = TextUtils.TruncateAt.END
                }
            }
        })
    }

    override fun onDirection(): Int {
        return 0
    }

}
