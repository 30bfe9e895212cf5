/*
 * Shows a list of CollectArticle items as four kinds of row: video, single-image article,
 * multi-image article and course. getItemViewType picks the kind from moduleType and the article's
 * video and images. onCreateViewLayoutID maps each kind to a layout, and onBindViewHolder fills
 * that layout's views. The private edit flag applies to every row: showEdit sets it and rebinds
 * the list. While it is set, a row click toggles the item's chose field instead of opening the
 * article or course, then reports through onClickPk whether all items are chosen.
 */
package com.jalvanor.me.adapter

import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.me.R
import com.jalvanor.openad.utils.OpAdUtil

import com.jalvanor.api.me.model.CollectArticle

import per.wsj.library.AndRatingBar

class MeArticleAdapter(context: Context) : CommonRecyclerAdapter<CollectArticle>(context) {

    /**
     * View-type codes returned by getItemViewType; TYPE_ARTICLE1 and TYPE_VIDEO share one layout
     * and one bind branch.
     */
    private val TYPE_ARTICLE1 = 1
    private val TYPE_ARTICLE2 = 2
    private val TYPE_VIDEO = 3
    private val TYPE_COURSE = 4


    /**
     * Selection mode; while true every row shows img_chose and a click flips the item's chose flag
     * rather than navigating.
     */
    private var edit = false

    /**
     * Called after each selection toggle with whether every item in mList is now chosen.
     */
    var onClickPk: ((pk: Boolean) -> Unit)? = null

    /**
     * Video and single-image articles share me_article_adapter1, with the video row differing only
     * by its visible ll_video. Courses get me_collect_course_adapter, and the remaining type,
     * multi-image articles, gets me_article_adapter2.
     */
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return if (viewType == TYPE_ARTICLE1 || viewType == TYPE_VIDEO) {
            R.layout.me_article_adapter1
        } else if (viewType == TYPE_COURSE) R.layout.me_collect_course_adapter else {
            R.layout.me_article_adapter2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val viewType = getItemViewType(position)
        val collect = mList[position]
        val article = collect.article
        if (viewType == TYPE_ARTICLE1 || viewType == TYPE_VIDEO) {
            val tv_ariticle_title = holder?.get<TextView>(R.id.tv_article_title)
            val tv_auther = holder?.get<TextView>(R.id.tv_auther)
            val tv_count = holder?.get<TextView>(R.id.tv_count)
            val img_article = holder?.get<ImageView>(R.id.img_article)
            val img_chose = holder?.get<ImageView>(R.id.img_chose)

            val ll_video = holder?.get<LinearLayout>(com.jalvanor.article.R.id.ll_video)
            val tv_video_time = holder?.get<TextView>(com.jalvanor.article.R.id.tv_video_time)

            tv_ariticle_title?.text = article.title
            tv_auther?.text = article.author?.nickName
            // Rows are recycled, so ll_video is set both ways: shown here for videos and hidden in
            // the else branch, or a reused row would keep the last item's video badge.
            if (article.articleVideo != null) {
                ll_video?.visibility = View.VISIBLE
                // The watched-count string receives the view count as text, while the read-count
                // string below receives the raw value.
                tv_count?.text = mContext.getString(
                    R.string.me_video_has_watch,
                    article.articleTotal.viewCount.toString()
                )
                tv_video_time?.text = article.articleVideo.videoDurationStr
                GlideUtils.loadImageByRounded(
                    mContext,
                    article.articleVideo.videoImgPath,
                    img_article!!,
                    8,
                    0
                )
            } else {
                ll_video?.visibility = View.GONE
                tv_count?.text = mContext.getString(
                    R.string.me_read_count,
                    article.articleTotal.viewCount
                )
                // This branch only runs for TYPE_ARTICLE1, so imgList is null or holds at most one
                // image; articles with more images are sent to TYPE_ARTICLE2.
                if (article.imgList != null && article.imgList.isNotEmpty()) {
                    GlideUtils.loadImageByRounded(
                        mContext,
                        article.imgList[0].imageUrl,
                        img_article!!,
                        8,
                        0
                    )
                } else {
                    // Clearing the recycled ImageView keeps the previous row's picture from
                    // staying visible when this article has no image.
                    Glide.with(mContext).clear(img_article!!)
                }
            }
            // Both states of the mark are set explicitly because the holder may last have shown a
            // different item's selection.
            if (edit) {
                img_chose?.visibility = View.VISIBLE
                if (collect.chose) {
                    img_chose?.setImageResource(R.mipmap.me_chose_sel)
                } else {
                    img_chose?.setImageResource(R.mipmap.me_chose_nor)
                }
            } else {
                img_chose?.visibility = View.GONE
            }
        } else if (viewType == TYPE_ARTICLE2) {
            val tv_ariticle_title = holder?.get<TextView>(R.id.tv_article_title)
            val tv_auther = holder?.get<TextView>(R.id.tv_auther)
            val tv_count = holder?.get<TextView>(R.id.tv_count)
            val rv_img = holder?.get<RecyclerView>(R.id.rc_article_img)
            val img_chose = holder?.get<ImageView>(R.id.img_chose)

            tv_ariticle_title?.text = article.title
            tv_auther?.text = article.author?.nickName


            tv_count?.text = mContext.getString(
                R.string.me_read_count,
                article.articleTotal.viewCount
            )

            // A new three-column vertical grid and a new image adapter are attached on every bind,
            // so the nested list shows only this article's images.
            val layoutManager = GridLayoutManager(mContext, 3)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rv_img?.layoutManager = layoutManager

            val imgAdapter = MeArticleImageAdapter(mContext)
            rv_img?.adapter = imgAdapter

            // Item decorations, unlike the layout manager and adapter, stack on a reused
            // RecyclerView; adding the 6dp spacing only when none exists keeps the gaps from
            // growing with each rebind.
            if (rv_img?.itemDecorationCount == 0) {
                rv_img?.addItemDecoration(
                    GrideSpaceItemDecoration(
                        DensityUtils.dip2px(
                            mContext,
                            6f
                        ), DensityUtils.dip2px(
                            mContext,
                            6f
                        ), 3
                    )
                )
            }

            // Each image becomes one grid cell; five images fill one row of three and a second row
            // of two.
            imgAdapter.addListAtEnd(article.imgList)
            if (edit) {
                img_chose?.visibility = View.VISIBLE
                if (collect.chose) {
                    img_chose?.setImageResource(R.mipmap.me_chose_sel)
                } else {
                    img_chose?.setImageResource(R.mipmap.me_chose_nor)
                }
            } else {
                img_chose?.visibility = View.GONE
            }
        } else if (viewType == TYPE_COURSE) {
            val course = collect.courseBasicMsg
            val img_course = holder?.get<ImageView>(R.id.img_course)
            val tv_course_name = holder?.get<TextView>(R.id.tv_course_name)
            val rb_course_score = holder?.get<AndRatingBar>(R.id.rb_course_score)
            val tv_course_score = holder?.get<TextView>(R.id.tv_course_score)
            val rc_course_tips = holder?.get<RecyclerView>(R.id.rc_course_tips)
            val img_chose = holder?.get<ImageView>(R.id.img_chose)
            GlideUtils.loadImageByRounded(
                mContext,
                course.organizationLogo,
                img_course!!,
                12,
                0
            )
            tv_course_name?.text = course.courseName
            // The score is text parsed for the stars; an empty score (a course nobody has rated yet)
            // shows none.
            rb_course_score?.rating = course.courseScore.score.toFloatOrNull() ?: 0f
            tv_course_score?.text = course.courseScore.score

            // The chips read course type, class type and grade range in that order; minFitGrade 1
            // and maxFitGrade 6 give the third chip 1-6.
            val tipList: MutableList<String> = mutableListOf()
            val grade = course.minFitGrade.toString() + "-" + course.maxFitGrade.toString()
            tipList.add(course.courseType)
            tipList.add(course.classType)
            tipList.add(grade)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            val courseTipsAdapter = MeCourseTipsAdapter(mContext)
            rc_course_tips?.layoutManager = layoutManager
            rc_course_tips?.adapter = courseTipsAdapter
            courseTipsAdapter.addListAtEnd(tipList)

            if (edit) {
                img_chose?.visibility = View.VISIBLE
                if (collect.chose) {
                    img_chose?.setImageResource(R.mipmap.me_chose_sel)
                } else {
                    img_chose?.setImageResource(R.mipmap.me_chose_nor)
                }
            } else {
                img_chose?.visibility = View.GONE
            }
        }
        // The listener is replaced on every bind and captures this bind's position, collect and
        // viewType.
        holder?.convertView?.setOnClickListener {

            if (edit) {
                collect.chose = !collect.chose
                // Rebinds just this row so its mark switches between me_chose_sel and
                // me_chose_nor.
                notifyItemChanged(position)
                // true only when the list is non-empty and every item is selected
                var pk = false
                // The labelled run lets return@breaking end the forEach at the first unchosen
                // item; for choices true, true, false, pk becomes true twice, then false, and the
                // loop stops.
                run breaking@{
                    mList.forEach {
                        if (!it.chose) {
                            pk = false
                            return@breaking
                        }
                        pk = true
                    }
                }
                onClickPk?.invoke(pk)
            } else {
                // Outside edit mode, course rows open through OpAdUtil by courseId and every other
                // row routes to the article screen with the article's id.
                if (viewType == TYPE_COURSE) {
                    OpAdUtil.openCourse(collect.courseBasicMsg.courseId)
                } else {
                    ARouter.getInstance().build("/article/article")
                        .withLong("articleId", article.id).navigation()
                }
            }
        }
    }

    /**
     * Only moduleType "2" counts as an article; any other value is treated as a course and read
     * from courseBasicMsg. For an article a video wins over images: with a video and three images
     * it is TYPE_VIDEO, three images and no video give TYPE_ARTICLE2, and zero or one image gives
     * TYPE_ARTICLE1.
     */
    override fun getItemViewType(position: Int): Int {
        val collect = mList[position]
        if (collect.moduleType == "2") {
            val article = collect.article
            return if (article.articleVideo != null) {
                TYPE_VIDEO
            } else if (article.imgList != null && article.imgList.size > 1) {
                TYPE_ARTICLE2
            } else {
                TYPE_ARTICLE1
            }
        } else {
            return TYPE_COURSE
        }

    }

    /**
     * notifyDataSetChanged rebinds every visible row so img_chose appears or hides at once;
     * existing chose flags are left as they are.
     */
    fun showEdit(edit: Boolean) {
        this.edit = edit
        notifyDataSetChanged()
    }

    override fun onDirection(): Int {
        return 0
    }
}
