/*
 * Binds one article into a video-page content block: title, a collapsible summary, a horizontal
 * tag strip, affirm text and the like state. Like, share and consult taps are passed to callbacks
 * the owner sets. A full bind sets every view from mList[position]. A partial bind with a "like"
 * payload only adjusts the article's goodCount and repaints the like icon and label, so a like can
 * be refreshed without rebinding the rest. Whether the summary is open is kept only in the summary
 * TextView's visibility.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.RecyclerViewHolder
import com.jalvanor.core.util.ResourcesUtils

/**
 * 文章视频栏
 */
class ArticleVideoContentVAdapter(context: Context) :
    VBaseAdapter<Article>(context) {

    /**
     * These callbacks take no arguments, so the owner must already know which article the block
     * shows.
     */
    var onClickLike: (() -> Unit)? = null
    var onClickShare: (() -> Unit)? = null
    var onClickConsult: (() -> Unit)? = null

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_video_content_vlayout
    }

    /**
     * RecyclerView passes here the payloads given to notifyItemChanged(position, payload). An
     * empty list means a full rebind, which the base adapter sends to the two-argument
     * onBindViewHolder below.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int,
                                  payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val bean: Article = mList[position]
            for (payload in payloads) {
                // Each payload is cast to String, so any other payload type throws
                // ClassCastException. Only "like" is handled and other strings are ignored.
                when (payload as String) {
                    "like" -> {
                        val imgLike = holder.viewHolder.get<ImageView>(R.id.img_like)
                        val tvLike = holder.viewHolder.get<TextView>(R.id.tv_like_count)
                        // If hasGood is 0, goodCount drops by one and the label shows the generic
                        // like text instead of a number. Otherwise it rises by one and is shown,
                        // so 12 becomes "13" in the highlight colour. The change is written to the
                        // shared Article, so a later full bind shows the new count.
                        if (bean.hasGood == 0) {
                            bean.articleTotal.goodCount -= 1
                            imgLike.setImageResource(R.mipmap.article_like_nor)
                            tvLike.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)
                            tvLike.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_262628))
                        } else {
                            bean.articleTotal.goodCount += 1
                            tvLike.text = bean.articleTotal.goodCount.toString()
                            tvLike.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
                            imgLike.setImageResource(R.mipmap.article_like_sel)
                        }
                    }
                }
            }
        }
    }

    //绑定视图数据
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val tvTitle: TextView = holder.get(R.id.tv_video_title)
        val tvContent: TextView = holder.get(R.id.tv_video_content)
        val rcLabel: RecyclerView = holder.get(R.id.rc_label)

        val llLike: LinearLayout = holder.get(R.id.ll_like)
        val imgLike: ImageView = holder.get(R.id.img_like)
        val tvLikeCount: TextView = holder.get(R.id.tv_like_count)

        val llShare: LinearLayout = holder.get(R.id.ll_share)
        val llConsult: LinearLayout = holder.get(R.id.ll_consult)
        val tvAffirm: TextView = holder.get(R.id.tv_affirm)
        val imgShowContent: ImageView = holder.get(R.id.img_show_content)
        val llShowContent: LinearLayout = holder.get(R.id.ll_show_content)

        val bean: Article = mList[position]

        //文章标题
        tvTitle.text = bean.title
        // If the summary is null or empty, both the arrow and the text are hidden, which leaves no
        // way to expand it. If it is set, only the arrow is made visible, and the text's
        // visibility is left for the click toggle below.
        val content = bean.summary

        //文章内容
        if (content.isNullOrEmpty()) {
            imgShowContent.visibility = View.GONE
            tvContent.visibility = View.GONE
        } else {
            imgShowContent.visibility = View.VISIBLE
            tvContent.text = bean.summary
        }

        //文章标签
        if (!bean.tagList.isNullOrEmpty()) {
            rcLabel.visibility = View.VISIBLE
            val headerLayoutManager = LinearLayoutManager(mContext)
            headerLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rcLabel.layoutManager = headerLayoutManager
            val labelAdapter = ArticleLabelAdapter(mContext)
            rcLabel.adapter = labelAdapter
            labelAdapter.addListAtEnd(bean.tagList)
        } else {
            rcLabel.visibility = View.GONE
        }

        if (!bean.affirm.isNullOrEmpty()) {
            tvAffirm.visibility = View.VISIBLE
            tvAffirm.text = bean.affirm
        } else {
            tvAffirm.visibility = View.GONE
        }
        //获取文章点赞
        if (bean.hasGood == 0) {
            imgLike.setImageResource(R.mipmap.article_like_nor)
            tvLikeCount.text = ResourcesUtils.getString(mContext, R.string.article_reply_like)
            tvLikeCount.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_262628))
        } else {
            imgLike.setImageResource(R.mipmap.article_like_sel)
            tvLikeCount.text = bean.articleTotal.goodCount.toString()
            tvLikeCount.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ff244f))
        }

        // The toggle reads tvContent's current visibility to decide whether to open or close, and
        // the arrow icon follows that choice.
        llShowContent.setOnClickListener {
            if (tvContent.visibility == View.GONE) {
                imgShowContent.setImageResource(R.mipmap.article_video_up)
                tvContent.visibility = View.VISIBLE
            } else {
                imgShowContent.setImageResource(R.mipmap.article_video_down)
                tvContent.visibility = View.GONE
            }
        }
        //点赞
        llLike.setOnClickListener {
            onClickLike?.invoke()
        }
        //分享
        llShare.setOnClickListener {
            onClickShare?.invoke()
        }
        //咨询
        llConsult.setOnClickListener {
            onClickConsult?.invoke()
        }
    }

    /**
     * Every position reports the VIDEO type, so this adapter's rows all share the one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.VIDEO
    }

}
