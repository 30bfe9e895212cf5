/*
 * Binds a list of ReplyData comments into RecyclerView rows, showing avatar, name, content, time,
 * an optional picture, the like state and a nested list of child replies. A full bind (the
 * two-argument onBindViewHolder) sets up every view and click listener. The payload overload
 * redraws only the like area or the child list when notified with "like", "children" or "all".
 * Taps go out through the onClick, onClickLike, onChildClickReply and onChildClickLike callbacks,
 * or open other screens through ARouter and a CheckImageDialog. setFragmentManager, and
 * setShowChild if it is needed, must be called before the first bind.
 */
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
import com.jalvanor.article.constants.ArticleAdapterContent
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

    /**
     * Called with the row position and its ReplyData when the whole row is tapped, but only for
     * comments whose status is not 0.
     */
    var onClick: ((position: Int, replyData: ReplyData) -> Unit)? = null
    /**
     * When true (the default), each full bind builds a nested adapter for replyData.children; when
     * false, the nested list gets no adapter.
     */
    private var showChild: Boolean = true
    private lateinit var fragmentManager: FragmentManager

    /**
     * viewType is ignored: every row inflates article_comment_adapter, which matches the single
     * type returned by getItemViewType.
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_comment_adapter
    }

    /**
     * Partial rebind: an empty payload list falls back to a full bind. Otherwise each payload must
     * be a String naming the part of the row to redraw, and unmatched strings do nothing.
     */
    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
            return
        }
        val replyData = mList[position]
        payloads.forEach {
            when (it as String) {
                "like" -> {
                    val img_like = viewHolder.viewHolder.get<ImageView>(R.id.img_like)
                    val tv_like_count = viewHolder.viewHolder.get<TextView>(R.id.tv_like_count)
                    if (replyData.isLike) {
                        img_like?.setImageResource(R.mipmap.article_comment_like_sel)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
                    } else {
                        img_like?.setImageResource(R.mipmap.article_comment_like_nor)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
                    }
                    // Count text: 0 shows the article_reply_like string, and 1 to 9999 show the
                    // number itself, so 42 shows "42". Anything else, such as 12000 or a negative
                    // value, shows the preformatted likeCountStr.
                    val like = replyData.likeCount
                    when {
                        like == 0 -> tv_like_count.text =
                            ResourcesUtils.getString(mContext, R.string.article_reply_like)
                        1 <= like && 9999 >= like -> tv_like_count.text = like.toString()
                        else -> tv_like_count.text = replyData.likeCountStr
                    }
                }
                "children" -> {
                    val rc_secondary_reply = viewHolder.viewHolder.get<RecyclerView>(R.id.rc_secondary_reply)
                    // Relies on an earlier full bind made while showChild was true, since only
                    // then does the nested RecyclerView hold a CommentSecondaryAdapter.
                    val mAdapter = rc_secondary_reply.adapter as CommentSecondaryAdapter
                    mAdapter.replaceList(replyData.children)
                }
                "all" -> {
                    val img_like = viewHolder.viewHolder.get<ImageView>(R.id.img_like)
                    val tv_like_count = viewHolder.viewHolder.get<TextView>(R.id.tv_like_count)
                    val rc_secondary_reply: RecyclerView? = viewHolder.viewHolder.get(R.id.rc_secondary_reply)
                    if (replyData.isLike) {
                        img_like?.setImageResource(R.mipmap.article_comment_like_sel)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
                    } else {
                        img_like?.setImageResource(R.mipmap.article_comment_like_nor)
                        tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
                    }
                    val like = replyData.likeCount
                    when {
                        like == 0 -> tv_like_count.text =
                            ResourcesUtils.getString(mContext, R.string.article_reply_like)
                        1 <= like && 9999 >= like -> tv_like_count.text = like.toString()
                        else -> tv_like_count.text = replyData.likeCountStr
                    }
                    val mAdapter = rc_secondary_reply?.adapter as CommentSecondaryAdapter
                    mAdapter.replaceList(replyData.children)
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {

        val img_avater = viewHolder.get<CircleImageView>(R.id.img_avater)
        val tv_username = viewHolder.get<TextView>(R.id.tv_username)
        val img_like = viewHolder.get<ImageView>(R.id.img_like)
        val img_comment = viewHolder.get<ImageView>(R.id.img_comment)
        val tv_like_count = viewHolder.get<TextView>(R.id.tv_like_count)
        val tv_content = viewHolder.get<TextView>(R.id.tv_content)
        val tv_export = viewHolder.get<TextView>(R.id.tv_export)
        val ll_export = viewHolder.get<LinearLayout>(R.id.ll_export)
        val tv_reply_time = viewHolder.get<TextView>(R.id.tv_reply_time)
        val tv_reply_check = viewHolder.get<TextView>(R.id.tv_reply_check)
        val ll_like = viewHolder.get<LinearLayout>(R.id.ll_like)
        val rc_secondary_reply = viewHolder.get<RecyclerView>(R.id.rc_secondary_reply)
        val ll_replay_more = viewHolder.get<LinearLayout>(R.id.ll_replay_more)
        val tv_reply = viewHolder.get<TextView>(R.id.tv_reply)
        val img_export = viewHolder.get<ImageView>(R.id.img_export)

        // Reset to four lines on each bind because a recycled view may still carry the expanded
        // maxHeight from another row.
        tv_content.maxLines = 4
        tv_content.ellipsize = TextUtils.TruncateAt.END

        val replyData = mList[position]

        // Status 0 shows tv_reply_check instead of tv_reply. The same value also blocks the row
        // and like taps below with the article_checking toast.
        if (replyData.status == 0) {
            tv_reply_check.visibility = View.VISIBLE
            tv_reply.visibility = View.GONE
        } else {
            tv_reply_check.visibility = View.GONE
            tv_reply.visibility = View.VISIBLE
        }
        if (showChild) {
            //二级评论
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = RecyclerView
                    .VERTICAL
            rc_secondary_reply.layoutManager = linearLayoutManager
            val childAdapter = CommentSecondaryAdapter(mContext)
            childAdapter.setFragmentManager(fragmentManager)
            rc_secondary_reply.adapter = childAdapter
            childAdapter.addListAtEnd(replyData.children!!)
            // Child callbacks are wrapped so the outer handlers get this row's position together
            // with the child's own position.
            childAdapter.onClick = setOnClick@{ childPosition, child ->
                onChildClickReply?.invoke(position, childPosition, child)
            }
            childAdapter.onClickLike = { childPosition, child ->
                onChildClickLike?.invoke(position, childPosition, child)
            }
        }

        val replyUserImage = replyData.replyUserImage
        // Only a non-empty URL starts an image load.
        if (!replyUserImage.isNullOrEmpty()) {
            GlideUtils.loadImageView(mContext, replyUserImage, img_avater!!)
        }
        tv_username.text = replyData.replyUserNickName
        tv_content.text = replyData.content

        tv_reply_time.text = replyData.publishTime

        // Posted so it runs after the TextView has laid out its text. The ellipsis count of the
        // last visible line is then above zero only when the four-line limit cut the content. If
        // layout is still null, the count is taken as 0 and the toggle is hidden.
        tv_content.post {
            val ellipsisCount = if (tv_content.layout != null) tv_content.layout.getEllipsisCount(
                tv_content
                    .lineCount - 1
            ) else 0
            if (ellipsisCount > 0) {
                ll_export?.visibility = View.VISIBLE
                // hasExcept keeps the expanded state on the data item, so a row that was expanded
                // before being recycled is expanded again here. Setting maxHeight to the screen
                // height replaces the four-line limit, because TextView keeps a single maximum
                // measured either in lines or in pixels.
                if (replyData.hasExcept) {
                    tv_export.text = mContext.getString(R.string.article_pack_up)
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
        val imgList = replyData.imageUrlList
        // Only the first URL is shown, as a rounded thumbnail, and only when the list exists and
        // its first entry is non-empty.
        if (imgList != null && imgList.isNotEmpty() && !imgList[0].isNullOrEmpty()) {
            img_comment?.visibility = View.VISIBLE
            GlideUtils.loadImageByRounded(mContext, imgList[0], img_comment!!, 8, 0)
        } else img_comment?.visibility = View.GONE
        if (replyData.isLike) {
            img_like?.setImageResource(R.mipmap.article_comment_like_sel)
            tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
        } else {
            img_like?.setImageResource(R.mipmap.article_comment_like_nor)
            tv_like_count.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        }
        val like = replyData.likeCount
        when {
            like == 0 -> tv_like_count.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)
            1 <= like && 9999 >= like -> tv_like_count.text = replyData.likeCount.toString()
            else -> tv_like_count.text = replyData.likeCountStr
        }

        if (replyData.children != null && replyData.children!!.size > 2) {
            ll_replay_more?.visibility = View.VISIBLE
        } else {
            ll_replay_more?.visibility = View.GONE
        }

        // Flips hasExcept and applies the same expanded or collapsed settings as the posted check,
        // without rebinding the row.
        ll_export!!.setOnClickListener {
            replyData.hasExcept = !replyData.hasExcept
            if (replyData.hasExcept) {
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

        // Runs after the children-size check above, so it sets the final visibility of
        // ll_replay_more. A replyTotal above 2, for example 3, shows it.
        if (replyData.replyTotal > 2) {
            ll_replay_more!!.visibility = View.VISIBLE
        } else {
            ll_replay_more!!.visibility = View.GONE
        }

        // Opens the reply detail screen with this comment's id as replyId, its commentId as
        // articleId, and the position at bind time.
        ll_replay_more?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100901", "HX_1009", "2", "", "", "1")
            ARouter.getInstance().build("/article/replydetail").withLong("replyId", replyData.id)
                .withLong("articleId", replyData.commentId)
                .withInt("position", position).navigation()
        }

        viewHolder.convertView.setOnClickListener {
            if (replyData.status == 0) {
                FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
            } else {
                onClick?.invoke(position, replyData)
            }
        }

        // A user who is not logged in goes to the login flow and the tap stops there. Otherwise
        // the tap is only reported: isLike and likeCount are not changed here, and the "like"
        // payload branch redraws from whatever they hold when notified.
        ll_like.setOnClickListener {
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
            if (!isLogin) {
                LoginUtil.initLogin(mContext)
                return@setOnClickListener
            }
            if (replyData.status == 0) {
                FollowIosToast.myToast(mContext, ResourcesUtils.getString(mContext, R.string.article_checking))
            } else {
                onClickLike?.invoke(position, replyData)
            }
        }

        // Opens the user centre route, passing replyUserId converted to a string.
        img_avater?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100801", "HX_1008", "2", "", "", "1")
            ARouter.getInstance().build("/me/center").withString("userId", replyData.replyUserId.toString()).navigation()
        }

        // The dialog receives the whole imageUrlList, even though the row shows only the first
        // image.
        img_comment?.setOnClickListener {
            val checkImageDialog = CheckImageDialog()
            checkImageDialog.setImgUrl(replyData.imageUrlList)
            // fragmentManager is lateinit. setFragmentManager must be called before any bind,
            // because the child adapter above and this dialog both read it.
            checkImageDialog.show(fragmentManager, "show image")
        }

    }

    override fun onDirection(): Int {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.ARTICLECOMMENT
    }

    /**
     * Called with the row position and data when a logged-in user taps like on a comment whose
     * status is not 0.
     */
    var onClickLike: ((position: Int, replyData: ReplyData) -> Unit)? = null

    /**
     * Both get the parent row position, the child's position in the nested list and the child's
     * ReplyData, passed on from CommentSecondaryAdapter.
     */
    var onChildClickReply: ((position: Int, childPosition: Int, replyData: ReplyData) -> Unit)? = null
    var onChildClickLike: ((position: Int, childPosition: Int, replyData: ReplyData) -> Unit)? = null

    /**
     * Takes effect on the next full bind; rows already bound keep their current nested adapter.
     */
    fun setShowChild(show: Boolean) {
        this.showChild = show
    }

    fun setFragmentManager(fm: FragmentManager) {
        this.fragmentManager = fm
    }

}
