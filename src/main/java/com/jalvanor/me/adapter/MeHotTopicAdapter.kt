/*
 * Binds each hot-topic post to its text, topic tag, publish time and an optional three-column
 * image grid. The grid is a nested NoTouchRecyclerView that gets a new MeHotTopicImageAdapter on
 * every bind, and it is hidden when the post has no image URLs. Tapping the row opens the post
 * with its id and topic id. Tapping the tag opens the topic itself.
 */
package com.jalvanor.me.adapter

import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvanor.api.me.model.PostContentData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.NoTouchRecyclerView
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.me.R
import com.jalvanor.openad.utils.ArticleUtils

class MeHotTopicAdapter constructor(context: Context) :
    CommonRecyclerAdapter<PostContentData>(context) {
    override fun onDirection(): Int {
        return 0
    }
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_hot_topic_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvHotTopic = holder?.get<TextView>(R.id.tv_hot_topic)
        val rcHotTopic = holder?.get<NoTouchRecyclerView>(R.id.rc_hot_topic)
        val tvTagTopic = holder?.get<TextView>(R.id.tv_tag_hot_topic)
        val tvTime = holder?.get<TextView>(R.id.tv_hot_topic_time)
        val hotTopic = mList[position]
        tvHotTopic?.text = hotTopic.content
        // A null image list and an empty one are treated alike, and both collapse the grid.
        if (hotTopic.imageUrlList.isNullOrEmpty()){
            rcHotTopic?.visibility = View.GONE
        }else{
            rcHotTopic?.visibility = View.VISIBLE
            // A fresh layout manager and adapter are created on each bind. This keeps images from
            // whichever post the holder showed before out of this row.
            val layoutManager = GridLayoutManager(mContext,3)
            layoutManager.orientation = GridLayoutManager.VERTICAL//设置为垂直布局,这也是默认的
            rcHotTopic?.layoutManager = layoutManager
            val meHotTopicImageAdapter = MeHotTopicImageAdapter(mContext)
            rcHotTopic?.adapter = meHotTopicImageAdapter
            rcHotTopic?.run {
                // The spacer is added only once per view. Recycled holders keep their decorations,
                // so adding a decoration on each bind would pile another 8dp gap onto the grid
                // every time the holder is reused.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        GrideSpaceItemDecoration(
                            DensityUtils.dip2px(
                                mContext,
                                8f
                            ),DensityUtils.dip2px(
                                mContext,
                                8f
                            ),3
                        )
                    )
                }
            }
            meHotTopicImageAdapter.replaceList(hotTopic.imageUrlList)
        }
        // The tag and time are set outside the image branch, so rows with and without images both
        // show them.
        tvTagTopic?.text = hotTopic.topicTitle
        tvTime?.text =hotTopic.publishTime
        holder?.convertView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                ArticleUtils.openPublish(hotTopic.id,hotTopic.topicId,mContext)
            }
        })

        tvTagTopic?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Unlike the row click, only topicId is passed here, so the tag opens by topic
                // rather than by post.
                ArticleUtils.openArtilce(1,hotTopic.topicId,mContext!!)

            }

        })
    }
}
