/*
 * Binds Article items into rows of one of two layouts, chosen per item by getItemViewType. Video
 * articles and articles with at most one image use the single-picture layout, and articles with
 * several images use the grid layout. onBindViewHolder recomputes the same type, fills the title,
 * author and count, then loads one rounded picture or builds a nested three-column image grid. A
 * row click hands the article id to the onClick callback that the owner sets.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils

class RelatedArticleAdapter(context: Context) : CommonRecyclerAdapter<Article>(context) {

    /**
     * These are the view type codes that getItemViewType returns. A video wins over the image
     * count, so TYPE_VIDEO rows share the single-picture layout with TYPE_ARTICLE1.
     */
    private var TYPE_ARTICLE1 = 1
    private var TYPE_ARTICLE2 = 2
    private var TYPE_VIDEO = 3

    /**
     * Receives the clicked article's id. When it is null, row clicks do nothing.
     */
    var onClick: ((Long) -> Unit)? = null

    /**
     *@description 1、3：一张图或视频， 2，多张图
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        // Types 1 and 3 share the single-picture layout, and type 2 or any other value gets the
        // grid layout.
        if (viewType == TYPE_ARTICLE1 || viewType == TYPE_VIDEO) {
            return R.layout.article_adapter1
        } else if (viewType == TYPE_ARTICLE2) {
            return R.layout.article_adapter2
        } else {
            return R.layout.article_adapter2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The type is recomputed from the same article, so the branch taken here matches the
        // layout inflated for this row.
        var itemViewType = getItemViewType(position)
        var article = mList.get(position)
        if (itemViewType == TYPE_ARTICLE1 || itemViewType == TYPE_VIDEO) {
            holder?.get<TextView>(R.id.tv_article_title)?.text = article.title
            holder?.get<TextView>(R.id.tv_auther)?.text = article.author?.nickName
            var count = holder?.get<TextView>(R.id.tv_count)

            var img = holder?.get<ImageView>(R.id.img_article)
            var ll_video=holder?.get<LinearLayout>(R.id.ll_video)
            var tv_video_time=holder?.get<TextView>(R.id.tv_video_time)
            var video = article.articleVideo
            // Without a video, the video badge is hidden and the count uses the read-count string.
            // With a video, the badge shows videoDurationStr, the count uses the watched string,
            // and the video cover is loaded instead of an article image.
            if (video == null) {
                ll_video?.visibility=View.GONE
                count?.text = mContext.getString(R.string.article_read_count, article.articleTotal.viewCount)
                //显示图片
                var imgList = article.imgList
                // Only the first image is shown. With a null or empty list, the row's picture is
                // cleared, so a recycled row does not keep the previous article's.
                if (imgList != null && imgList.isNotEmpty()) {
                    var adapterImg = imgList.get(0)
                    GlideUtils.loadImageByRounded(mContext, adapterImg.imageUrl, img!!, 8, 0)
                } else {
                    Glide.with(mContext).clear(img!!)
                }
            } else {
                ll_video?.visibility=View.VISIBLE
                count?.text = mContext.getString(R.string.article_video_has_watch, article.articleTotal.viewCount)
                tv_video_time?.text=video.videoDurationStr
                GlideUtils.loadImageByRounded(mContext, video.videoImgPath, img!!, 8, 0)
            }
        } else if (itemViewType == TYPE_ARTICLE2) {
            holder?.get<TextView>(R.id.tv_article_title)?.text = article.title
            holder?.get<TextView>(R.id.tv_auther)?.text = article.author?.nickName
            var count = holder?.get<TextView>(R.id.tv_count)
            count?.text = mContext.getString(R.string.article_read_count, article.articleTotal.viewCount)
            var rc_article_img = holder?.get<RecyclerView>(R.id.rc_article_img)
            // A new three-column manager and a new image adapter are attached on every bind, so a
            // recycled row shows only the current article's images.
            var manager = GridLayoutManager(mContext, 3)
            manager.orientation = LinearLayoutManager.VERTICAL
            rc_article_img?.layoutManager = manager
            // The spacing decoration is added only while none is present, because adding it on
            // every bind would stack the 6 dp gaps on recycled rows.
            if (rc_article_img != null && rc_article_img.itemDecorationCount == 0) {
                var left=DensityUtils.dip2px(mContext,6f)
                var top=DensityUtils.dip2px(mContext,6f)
                rc_article_img.addItemDecoration(GrideSpaceItemDecoration(left, top, 3))
            }
            var adapter = ArticleImageAdapter(mContext)
            rc_article_img?.adapter = adapter
            adapter.addListAtEnd(article.imgList)
        }
        // The listener captures this position's article, so rebinding the row replaces it with the
        // new article's id.
        holder?.convertView?.setOnClickListener{
            onClick?.invoke(article.id)
        }
    }

    override fun getItemViewType(position: Int): Int {
        var article = mList.get(position)
        var imgList = article.imgList
        var video=article.articleVideo
        if(video!=null){
            return TYPE_VIDEO
        }
        // For example, two or more images give TYPE_ARTICLE2, while one image, none or a null list
        // give TYPE_ARTICLE1.
        if (imgList != null && imgList.size > 1) {
            return TYPE_ARTICLE2
        } else {
            return TYPE_ARTICLE1
        }
    }


    override fun onDirection(): Int {
        return 0
    }
}
