/*
 * Shows a user's posts as rows, choosing the row layout from each post's content type and image
 * count. getItemViewType sorts each post into one of three view types: an article with at most one
 * image, an article with several images, or a video. Videos and articles with at most one image
 * share one layout and one binding branch. Articles with several images get a nested three-column
 * grid fed by MeCenterArticleImageAdapter. The root view of every bound row opens the post by its
 * id when tapped.
 */
package com.jalvanor.me.adapter

import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvanor.api.me.model.PostContentData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R
import com.jalvanor.openad.utils.ArticleUtils

class MeCenterArticleAdapter(context: Context) :
    CommonRecyclerAdapter<PostContentData>(context) {

    /**
     * These three values are what getItemViewType returns for known content types; types 1 and 3
     * share a layout and a binding branch.
     */
    private val TYPE_ARTICLE1 = 1 //一张图或者没图
    private val TYPE_ARTICLE2 = 2 //多张图

    private val TYPE_VIDEO = 3 //视频类型

    override fun onDirection(): Int = 0
    /**
     * Any other type gets the second layout, including RecyclerView.INVALID_TYPE, which
     * getItemViewType returns for an unknown content type.
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return if(viewType == TYPE_ARTICLE1 || viewType == TYPE_VIDEO){
            R.layout.me_center_article_adapter1
        }else{
            R.layout.me_center_article_adapter2
        }
    }

    /**
     * The type is recomputed from the item rather than read from the holder, so it agrees with the
     * layout picked in onCreateViewLayoutID only while the item's fields stay unchanged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val type = getItemViewType(position)
        val data = mList[position]
        if(type == TYPE_ARTICLE1 || type == TYPE_VIDEO){    //一张图或者没图
            val tvTitle = holder?.get<TextView>(R.id.tv_article_title)
            val tvTime = holder?.get<TextView>(R.id.tv_time)
            val tvCount = holder?.get<TextView>(R.id.tv_count)
            val imageView = holder?.get<ImageView>(R.id.img_article)

            // These two ids come from the article module's R class, not this module's.
            val llVideo = holder?.get<LinearLayout>(com.jalvanor.article.R.id.ll_video)
            val tvVideoTime = holder?.get<TextView>(com.jalvanor.article.R.id.tv_video_time)

            tvTitle?.text = data.content
            // Only "video" or "article" reach this when, because any other content type maps to
            // INVALID_TYPE and skips this branch.
            when(data.contentType){
                "video" -> {
                    // The shared layout is recycled between videos and articles, so the video
                    // overlay is set explicitly in both cases: VISIBLE here and GONE for articles.
                    llVideo?.visibility = View.VISIBLE
                    tvCount?.text = mContext.getString(R.string.me_video_has_watch,data.viewCountStr)
                    tvVideoTime?.text = data.articleVideo.videoDurationStr

                    // A video's thumbnail comes from articleVideo.videoImgPath, not from
                    // imageUrlList.
                    GlideUtils.loadImageByRounded(
                        mContext,
                        data.articleVideo.videoImgPath,
                        imageView!!,
                        8,
                        0
                    )

                }
                "article" -> {
                    llVideo?.visibility = View.GONE
                    tvCount?.text = mContext.getString(R.string.me_read_count_str,data.viewCountStr)
                    // With a null or empty image list, imageView is cleared of a recycled row's image.
                    if(!data.imageUrlList.isNullOrEmpty()){
                        // Only the first URL is used; an article reaches this branch only with
                        // exactly one image, because two or more make it TYPE_ARTICLE2.
                        GlideUtils.loadImageByRounded(
                            mContext,
                            data.imageUrlList[0],
                            imageView!!,
                            16,
                            0
                        )

                    }else{
                        Glide.with(mContext).clear(imageView!!)
                    }
                }
            }


            // The publish time is set after the when, so videos and articles both show it.
            tvTime?.text = data.publishTime

        }else if(type == TYPE_ARTICLE2){  //多张图
            val tvTitle = holder?.get<TextView>(R.id.tv_article_title)
            val tvTime = holder?.get<TextView>(R.id.tv_time)
            val tvCount = holder?.get<TextView>(R.id.tv_count)
            val recycleView = holder?.get<RecyclerView>(R.id.rc_article_img)

            tvTitle?.text = data.content
            tvTime?.text = data.publishTime
            tvCount?.text = mContext.getString(R.string.me_read_count_str,data.viewCountStr)
            // A new grid manager and inner adapter are built on every bind, so a recycled row
            // never keeps images from the post it showed before.
            val grideLayoutManager = GridLayoutManager(mContext,3)
            grideLayoutManager.orientation = RecyclerView.VERTICAL
            recycleView?.layoutManager = grideLayoutManager
            val adapter = MeCenterArticleImageAdapter(mContext)
            recycleView?.adapter = adapter
            // Spacing is added only once per RecyclerView; without the count check, each rebind of
            // a recycled row would stack another decoration and widen the gaps.
            if (recycleView != null && recycleView.itemDecorationCount == 0) {
                val spaceVertical = DensityUtils.dip2px(mContext, 6f)
                val spaceHorizontal = DensityUtils.dip2px(mContext, 6f)
                recycleView.addItemDecoration(
                    GrideSpaceItemDecoration(
                        spaceVertical,
                        spaceHorizontal,
                        3
                    )
                )
            }

            // imageUrlList holds more than one entry here, because that is the condition under
            // which getItemViewType chose TYPE_ARTICLE2.
            adapter.addListAtEnd(data.imageUrlList)

        }
        // The listener captures this position's data and is replaced on each bind; a row of
        // INVALID_TYPE skips both branches but still gets it.
        holder?.convertView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                ArticleUtils.openArtilce(2,data.id,mContext)
            }

        })

    }

    /**
     * For example, an article with three URLs gives TYPE_ARTICLE2, and one with a single URL or
     * none gives TYPE_ARTICLE1. A video gives TYPE_VIDEO whatever its images, and any other
     * content type gives INVALID_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        val data = mList[position]
        when(data.contentType){
            "article" -> {
                if(data.imageUrlList!=null && data.imageUrlList.size>1) {
                    return TYPE_ARTICLE2
                }
                return TYPE_ARTICLE1
            }
            "video" -> {return TYPE_VIDEO}
        }

        return RecyclerView.INVALID_TYPE
    }

}
