/*
 * Lists the user's published comments, each showing its text and, when it has images, a
 * three-column grid filled by MePublishImageAdapter with 12dp spacing. Tapping a row first records
 * a click event through UACountUtil. It then opens the post via ArticleUtils.openPublish with the
 * comment's id and topic id.
 */
package com.jalvanor.me.adapter

import com.jalvanor.article.adapter.GrideSpaceItemDecoration
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.ui.NoTouchRecyclerView
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.me.R
import com.jalvanor.openad.utils.ArticleUtils
import com.lanmevel.uamodule.util.UACountUtil

class MePublishAdapter constructor(context: Context) :
    CommonRecyclerAdapter<CommentData>(context) {
    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_publish_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvPublish = holder?.get<TextView>(R.id.tv_publish)
        val rcImg = holder?.get<NoTouchRecyclerView>(R.id.rc_publish_img)
        val publish = mList[position]
        tvPublish?.text = publish.content
        // An empty image list hides the grid entirely instead of leaving a blank area.
        if (publish.imageUrlList.isEmpty()){
            rcImg?.visibility = View.GONE
        }else{
            rcImg?.visibility = View.VISIBLE
            val layoutManager = GridLayoutManager(mContext,3)
            layoutManager.orientation = GridLayoutManager.VERTICAL//设置为垂直布局,这也是默认的
            rcImg?.layoutManager = layoutManager
            // The image adapter is new on every bind, so addListAtEnd appends to an empty list.
            // The grid ends up holding exactly this comment's URLs.
            val imageAdapter = MePublishImageAdapter(mContext)
            rcImg?.adapter = imageAdapter
            rcImg?.run {
                // Checking the decoration count stops a recycled holder, which keeps its earlier
                // decorations, from gaining another 12dp spacer each time it is rebound.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        GrideSpaceItemDecoration(
                            DensityUtils.dip2px(
                                mContext,
                                12f
                            ),DensityUtils.dip2px(
                                mContext,
                                12f
                            ),3
                        )
                    )
                }
            }
            imageAdapter.addListAtEnd(publish.imageUrlList)
        }
        holder?.convertView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // click statistics
                UACountUtil.NewCountBtn("HX_3005", "HX_30", "2", "", "" + publish.topicId, "1")

                // Navigation runs after the statistics call and passes the comment's own id
                // together with its topic id.
                ArticleUtils.openPublish(publish.id,publish.topicId,mContext)
            }

        })
    }
}
