/*
 * Binds a mixed home feed of ResultObj entries into four row kinds: a banner of ad resources, a
 * single-image article, a multi-image article grid and a video card. getItemViewType picks the
 * kind from each entry's type and image count, onCreateViewLayoutID maps that kind to a layout,
 * and the full bind fills the views and sets the click handlers. Video rows hand avatar, follow
 * and detail taps to nullable callbacks, so the host must assign them before those taps do more
 * than log a count event. A partial bind carrying the "follow" payload repaints only the follow
 * button from the entry's hasFollow.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.dueeeke.videocontroller.component.PrepareView
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleVideo
import com.jalvanor.api.home.model.Author
import com.jalvanor.api.home.model.ResultObj
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.RecyclerViewHolder
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.NoDoubleClickListener
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.openad.utils.OpAdUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView
import com.jalvanor.article.adapter.GrideSpaceItemDecoration

class HomeArticleVAdapter(context: Context) : CommonRecyclerAdapter<ResultObj>(context) {
    /**
     * These codes are compared only inside this adapter, and getItemViewType returns nothing else.
     */
    private val TYPE_RESOURCE = 1000
    private val TYPE_ARTICLE1 = 1001
    private val TYPE_ARTICLE2 = 1002
    private val TYPE_VIDEO = 1003
    /**
     * The callbacks receive the position given to the bind; while one is null, the matching tap
     * only logs its count event.
     */
    var goToCenter: ((Int, Article) -> Unit)? = null
    var onClickFollow: ((Int, Article) -> Unit)? = null
    var videoDetail: ((Int, Long) -> Unit)? = null
    var startVideo: ((ArticleVideo, PrepareView, FrameLayout) -> Unit)? = null

    override fun onDirection(): Int {
        return 0
    }


    /**
     * TYPE_ARTICLE2 and any unlisted code share the else branch, so the multi-image layout is the
     * fallback.
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return when (viewType) {
            TYPE_RESOURCE -> {
                R.layout.home_article_resource_adapter
            }

            TYPE_ARTICLE1 -> {
                R.layout.home_article_adapter1
            }
            TYPE_VIDEO -> {
                R.layout.home_article_video_adapter
            }
            else -> {
                R.layout.home_article_adapter2
            }
        }
    }


    /**
     * An empty payload list means a full rebind through the two-argument bind. Otherwise each
     * payload is cast to String, which throws ClassCastException for any other type, and only
     * "follow" is handled. That repaints the follow button without reloading images or resetting
     * listeners.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val bean = mList[position]
            for (payload in payloads) {
                when (payload as String) {
                    "follow" -> {
                        val tvFollow = holder.viewHolder.get<TextView>(R.id.tv_follow)
                        // hasFollow 0 gives the red not-followed style and any other value the
                        // grey followed style. This mirrors the full video bind, so a change to
                        // one branch should be made in both.
                        if (bean.article.hasFollow == 0) {
                            tvFollow.text = ResourcesUtils.getString(mContext, R.string.home_attentation)
                            tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_ee4055))
                            tvFollow.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_ee4055)
                        } else {
                            tvFollow.text = ResourcesUtils.getString(mContext, R.string.home_has_attentation)
                            tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
                            tvFollow.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_99999)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type is recomputed from the same entry, so the branch taken matches the layout
        // inflated for this holder.
        var TYPE_ITEM = getItemViewType(position)
        val bean = mList[position]
        if (TYPE_ITEM == TYPE_RESOURCE) {
            val banner = holder.get<Banner>(R.id.banner_article)
            // A fresh ImageAdapter is built and configured on every bind, so the banner pages come
            // only from this entry's adResourceList even when the row is recycled.
            val imageAdapter = ImageAdapter(mContext, 0)
            banner.setAutoPlay(true).setIndicator(IndicatorView(mContext).setIndicatorColor(ResourcesUtils.getColor(mContext, R.color.home_80ffffff)).setIndicatorSelectorColor(ResourcesUtils.getColor(mContext, R.color.core_ffffff))).setOrientation(RecyclerView.HORIZONTAL).setPagerScrollDuration(800)
            imageAdapter.addData(bean.adResourceList)
            banner.setAdapter(imageAdapter)
            // A tap on a banner page logs a count event with the resource id, then opens that
            // resource through OpAdUtil.
            imageAdapter.onClickPk = { resourceData ->
                UACountUtil.NewCountBtn("HX_1011", "HX_10", "1", "", resourceData.id.toString(), "1")
                OpAdUtil.openAd(resourceData, null, mContext)
            }
        } else if (TYPE_ITEM == TYPE_ARTICLE1) {
            val tvTitle = holder.get<TextView>(R.id.tv_article_title)
            val tvAuther = holder.get<TextView>(R.id.tv_auther)
            val tvCount = holder.get<TextView>(R.id.tv_count)
            val img = holder.get<ImageView>(R.id.img_article)
            val article = bean.article
            tvTitle.text = article.title
            // Clearing the text keeps a recycled row from showing the previous article's author.
            if (article.author != null) {
                tvAuther.text = article.author.nickName
            } else {
                tvAuther.text = null
            }
            // The view count is formatted into home_read_count; when articleTotal is null, null is
            // passed as the format argument.
            tvCount.text = mContext.getString(R.string.home_read_count, article.articleTotal?.viewCount)
            // A row without images skips the image load and clears the picture a recycled row may
            // still show.
            if (article.imgList != null && article.imgList.isNotEmpty()) {
                GlideUtils.loadImageByRounded(mContext, article.imgList[0].imageUrl, img, 8, 0)
            } else {
                Glide.with(mContext).clear(img)
            }
            // The listener is replaced on each bind, so a recycled row opens its current article.
            // NoDoubleClickListener filters repeated taps before the count event is logged and the
            // app routes to /article/article with the id.
            holder.convertView.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    UACountUtil.NewCountBtn("HX_1010", "HX_10", "1", "", article.id.toString(), "1")
                    ARouter.getInstance()
                        .build("/article/article")
                        .withLong("articleId", article.id)
                        .navigation()
                }
            })
        } else if (TYPE_ITEM == TYPE_ARTICLE2) {
            val tvTitle = holder.get<TextView>(R.id.tv_article_title)
            val tvAuther = holder.get<TextView>(R.id.tv_auther)
            val tvCount = holder.get<TextView>(R.id.tv_count)
            val rcImg = holder.get<RecyclerView>(R.id.rc_article_img)
            val article = bean.article
            tvTitle.text = article.title
            if (article.author != null)
                tvAuther.text = article.author.nickName
            else
                tvAuther.text = null
            tvCount.text = mContext.getString(R.string.home_read_count, article.articleTotal.viewCount)
            // A new three-column vertical grid is set on each bind. The spacing decoration is
            // added only while the count is zero, because decorations stay on the RecyclerView
            // across rebinds and adding one each time would stack the 6dp gaps.
            val gridLayoutManager = GridLayoutManager(mContext, 3)
            gridLayoutManager.orientation = GridLayoutManager.VERTICAL
            rcImg.layoutManager = gridLayoutManager
            if (rcImg.itemDecorationCount == 0) {
                rcImg.addItemDecoration(GrideSpaceItemDecoration(DensityUtils.dip2px(mContext, 6f), DensityUtils.dip2px(mContext, 6f), 3))
            }
            // A new adapter per bind means the grid never holds images from a previously bound
            // article. getItemViewType sends a row here only when imgList has at least two
            // entries.
            val adapter = HomeArticleImageAdapter(mContext)
            rcImg.adapter = adapter
            adapter.addListAtEnd(article.imgList)
            holder.convertView.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    UACountUtil.NewCountBtn("HX_1010", "HX_10", "1", "", article.id.toString(), "1")
                    ARouter.getInstance()
                        .build("/article/article")
                        .withLong("articleId", article.id)
                        .navigation()
                }
            })
        } else if (TYPE_ITEM == TYPE_VIDEO) {
            val imgAuther = holder.get<CircleImageView>(R.id.img_auther)
            val tvAutherName = holder.get<TextView>(R.id.tv_auther_name)
            val tvAutherIntro = holder.get<TextView>(R.id.tv_auther_intro)
            val tvFollow = holder.get<TextView>(R.id.tv_follow)
            val llAuther = holder.get<LinearLayout>(R.id.ll_auther)
            val imgOriginal = holder.get<ImageView>(R.id.img_original)
            val mContainer = holder.get<FrameLayout>(R.id.player_container)
            val prepareView = holder.get<PrepareView>(R.id.video_article)
            // The cover image is the thumb view inside PrepareView, not a view of the row layout
            // itself.
            val mCoverImage = prepareView.findViewById<ImageView>(R.id.thumb)
            val tvDuration = holder.get<TextView>(R.id.tv_video_duration)
            val tvAutherNameButtom = holder.get<TextView>(R.id.tv_auther_name_bottom)
            val tvViewCount = holder.get<TextView>(R.id.tv_read_count)
            val tvTitle = holder.get<TextView>(R.id.tv_video_title)
            val video = bean.article.articleVideo
            // A video row without an author shows no author name.
            val auther: Author? = bean.article.author
            tvTitle.text = bean.article.title
            tvDuration.text = video.videoDurationStr
            tvAutherNameButtom.text = auther?.nickName
            tvViewCount.text = mContext.getString(R.string.home_video_view_count, bean.article.articleTotal.viewCountStr)
            GlideUtils.loadImageByRounded(mContext, video.videoImgPath, mCoverImage, 12, 0)
            // Only originType 1 shows the author block and the original badge. Other rows hide
            // both, though the avatar and follow listeners below are still set.
            if (bean.article.originType == 1) {
                llAuther.visibility = View.VISIBLE
                imgOriginal.visibility = View.VISIBLE
                GlideUtils.loadImageView(mContext, auther?.icon, imgAuther)
                tvAutherName.text = auther?.nickName
                // A null author, a null summary or an empty summary all fall back to the default
                // intro string.
                if (auther?.summary == null || auther.summary!!.length == 0) {
                    tvAutherIntro.text = ResourcesUtils.getString(mContext, R.string.home_video_auther_intro)
                } else {
                    tvAutherIntro.text = auther.summary
                }
                // The follow button is hidden only when isOneself is true; a null author compares
                // as not true, so the button is shown.
                if (auther?.isOneself == true) {
                    tvFollow.visibility = View.GONE
                } else {
                    tvFollow.visibility = View.VISIBLE
                    if (bean.article.hasFollow == 0) {
                        tvFollow.text = ResourcesUtils.getString(mContext, R.string.home_attentation)
                        tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_ee4055))
                        tvFollow.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_ee4055)
                    } else {
                        tvFollow.text = ResourcesUtils.getString(mContext, R.string.home_has_attentation)
                        tvFollow.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
                        tvFollow.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_99999)
                    }
                }
            } else {
                llAuther.visibility = View.GONE
                imgOriginal.visibility = View.GONE
            }
            // The avatar tap passes the position and the whole article to goToCenter and leaves
            // navigation to the host.
            imgAuther.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    goToCenter?.invoke(position, bean.article)
                }

            })
            // A follow tap logs its count event first, then hands the position and article to
            // onClickFollow.
            tvFollow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UACountUtil.NewCountBtn("HX_1013", "HX_10", "1", "", "", "1")
                    onClickFollow?.invoke(position, bean.article)
                }

            })
            // Unlike the article rows, this tap uses a plain listener with no double-tap filter.
            // It reports video.articleId rather than article.id.
            holder.convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UACountUtil.NewCountBtn("HX_1010", "HX_10", "1", "", video.articleId.toString(), "1")
                    videoDetail?.invoke(position, video.articleId)
                }
            })
        }


    }


    /**
     * Type 2 maps to the banner and type 3 to the video card. Any other type is split by image
     * count: an entry with three images becomes TYPE_ARTICLE2, while one image, no images or a
     * null list becomes TYPE_ARTICLE1.
     */
    override fun getItemViewType(position: Int): Int {
        val article = mList[position]
        if (article.type == 2) {
            return TYPE_RESOURCE
        }
        if (article.type == 3) {
            return TYPE_VIDEO
        }
        if (article.article.imgList != null && article.article.imgList.size > 1) {
            return TYPE_ARTICLE2
        }
        return TYPE_ARTICLE1
    }

}
