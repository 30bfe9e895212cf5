/*
 * Shows related articles in two row layouts, picked by image count. getItemViewType sends an
 * article with at most one image to a single-picture row. An article with two or more images goes
 * to a row with a three-column image grid, filled by HomeArticleImageAdapter. onCreateViewLayoutID
 * maps the type to its layout. onBindViewHolder then fills the title, a category label styled by
 * originType, the read count and the pictures. Tapping a row logs a count event and navigates by
 * ARouter to the article screen, passing the article id.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.lanmevel.uamodule.util.UACountUtil
import com.jalvanor.article.adapter.GrideSpaceItemDecoration

/**
 * 相关文章
 */
class HomeRelatedArticleAdapter(context: Context) :
    CommonRecyclerAdapter<Article>(context) {
    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewLayoutID and
     * onBindViewHolder.
     */
    private val TYPE_ARTICLE1 = 1
    private val TYPE_ARTICLE2 = 2

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        // Any type other than TYPE_ARTICLE1 falls through to the grid layout.
        return if (viewType == TYPE_ARTICLE1) {
            //一张图片用这个
            R.layout.home_article_adapter1
        } else {
            R.layout.home_article_adapter2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val itemViewType = getItemViewType(position)
        val article = mList.get(position)
        if (itemViewType == TYPE_ARTICLE1) {
            val tv_title = holder?.get<TextView>(R.id.tv_article_title)
            val tv_label = holder?.get<TextView>(R.id.tv_label)
            val tv_count = holder?.get<TextView>(R.id.tv_count)
            val img_article = holder?.get<ImageView>(R.id.img_article)
            tv_title?.text = article.title
            // originType 1 gets one text color and background pair, and any other value gets the
            // other. The grid branch below uses different text colors with the same backgrounds.
            if(article.originType == 1){
                tv_label?.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_DF4052))
                tv_label?.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor2_26ff244f)
            } else{
                tv_label?.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_5A9FD7))
                tv_label?.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor2_262a62fd)
            }
            // The label is hidden when there is no category, and shown again on a recycled row
            // when there is one.
            if(article.articleCategory == null){
                tv_label?.visibility = View.GONE
            }else {
                tv_label?.visibility = View.VISIBLE
                tv_label?.text = article?.articleCategory?.title
            }
            // The view count is put into the home_read_count string resource.
            tv_count?.text = mContext.getString(R.string.home_read_count, article.articleTotal.viewCount)
            if(!article.imgList.isNullOrEmpty()){
                val imgUrl = article.imgList.get(0).imageUrl
                GlideUtils.loadImageByRounded(mContext, imgUrl, img_article!!, 8, 0)
            } else if (img_article != null) {
                // A recycled row may still show the last article's picture.
                Glide.with(mContext).clear(img_article)
            }

        } else if (itemViewType == TYPE_ARTICLE2) {
            val tv_title = holder?.get<TextView>(R.id.tv_article_title)
            val tv_label = holder?.get<TextView>(R.id.tv_label)
            val tv_count = holder?.get<TextView>(R.id.tv_count)
            val recycler = holder?.get<RecyclerView>(R.id.rc_article_img)
            tv_title?.text = article.title
            if(article.originType == 1){
                tv_label?.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_ff244f))
                tv_label?.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor2_26ff244f)
            } else{
                tv_label?.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_2a62fd))
                tv_label?.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor2_262a62fd)
            }

            if(article.articleCategory == null){
                tv_label?.visibility = View.GONE
            }else {
                tv_label?.visibility = View.VISIBLE
                tv_label?.text = article?.articleCategory?.title
            }
            tv_count?.text = mContext.getString(R.string.home_read_count, article.articleTotal.viewCount)
            // A new grid layout manager is set on each bind, giving three columns.
            val layoutManager = GridLayoutManager(mContext, 3)
            layoutManager.orientation = RecyclerView.VERTICAL
            recycler?.layoutManager = layoutManager
            // Recycled rows keep their decorations, so the spacing is added only once. Adding it
            // on every bind would stack the gaps.
            if(recycler != null && recycler.itemDecorationCount == 0) {
                // Both gaps are 6dp, turned into pixels for this device.
                val horizontalSpacing: Int = DensityUtils.dip2px(mContext, 6f)
                val verticalSpacing: Int = DensityUtils.dip2px(mContext, 6f)
                recycler.addItemDecoration(
                    GrideSpaceItemDecoration(
                        horizontalSpacing,
                        verticalSpacing,
                        3
                    )
                )
            }

            // Each bind makes a new image adapter. imgList is non-null here because this type
            // needs more than one image.
            val adapter = HomeArticleImageAdapter(mContext)
            recycler?.adapter = adapter
            adapter.addListAtEnd(article.imgList)
        }

        // Setting the listener on each bind replaces the old one, so a recycled row opens its
        // current article.
        holder?.convertView?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_100705",
                "HX_1007",
                "2","","","2")
            //点击文章
            ARouter.getInstance().build("/article/article")
                .withLong("articleId", article.id).navigation()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val article = mList.get(position)
        // For example, an article with 3 images gives TYPE_ARTICLE2, while one with a null, empty
        // or single-image list gives TYPE_ARTICLE1.
        return if(article.imgList != null && article.imgList.size > 1){
            TYPE_ARTICLE2
        } else TYPE_ARTICLE1
    }
}
