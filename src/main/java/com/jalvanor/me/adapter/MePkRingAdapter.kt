/*
 * Binds each PK ring post to its content, topic name, publish time and an optional three-column
 * image grid. It follows the same steps as the hot-topic adapter and reuses MeHotTopicImageAdapter
 * for the images. Tapping the row opens the post by its id and topic id. Tapping the name opens
 * the topic.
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

class MePkRingAdapter constructor(context: Context) :
    CommonRecyclerAdapter<PostContentData>(context) {
    override fun onDirection(): Int {
        return 0
    }
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_pk_ring_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvPkRing = holder?.get<TextView>(R.id.tv_pk_ring)
        // The grid is looked up by the rc_hot_topic id, so me_pk_ring_adapter must declare its
        // nested list under that id.
        val rcPkRing = holder?.get<NoTouchRecyclerView>(R.id.rc_hot_topic)
        val tvPkName = holder?.get<TextView>(R.id.tv_pk_name)
        val tvTime = holder?.get<TextView>(R.id.tv_pk_time)
        val pkRing = mList[position]
        tvPkRing?.text = pkRing.content
        tvPkName?.text = pkRing.topicTitle
        tvTime?.text = pkRing.publishTime
        // A null image list and an empty one both hide the grid.
        if (pkRing.imageUrlList.isNullOrEmpty()){
            rcPkRing?.visibility = View.GONE
        }else{
            rcPkRing?.visibility = View.VISIBLE
            // The grid setup is rebuilt on each bind, which keeps images from a previously bound
            // post out of this row.
            val layoutManager = GridLayoutManager(mContext,3)
            layoutManager.orientation = GridLayoutManager.VERTICAL//设置为垂直布局,这也是默认的
            rcPkRing?.layoutManager = layoutManager
            val meHotTopicImageAdapter = MeHotTopicImageAdapter(mContext)
            rcPkRing?.adapter = meHotTopicImageAdapter
            rcPkRing?.run {
                // The count check stops a recycled holder, which still carries its earlier
                // decoration, from receiving a second 8dp spacer.
                if (itemDecorationCount == 0) {
                    addItemDecoration(GrideSpaceItemDecoration( DensityUtils.dip2px( mContext, 8f ),
                        DensityUtils.dip2px(mContext, 8f),3))
                }
            }
            meHotTopicImageAdapter.replaceList(pkRing.imageUrlList)
        }
        holder?.convertView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ArticleUtils.openPublish(pkRing.id,pkRing.topicId,mContext)
            }

        })
        // Only topicId goes to openArtilce, so tapping the name opens the topic rather than this
        // post.
        tvPkName?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ArticleUtils.openArtilce(1,pkRing.topicId,mContext!!)

            }

        })

    }
}
