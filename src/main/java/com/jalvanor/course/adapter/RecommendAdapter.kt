/*
 * Shows each ResourceData item from mList as one rounded image row. A tap on the image records a
 * count event carrying the item's id, then hands that same item to OpAdUtil.openAd.
 */
package com.jalvanor.course.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.course.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

class RecommendAdapter(context: Context) : CommonRecyclerAdapter<ResourceData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.course_recomment_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        //图片
        val imgRecomment = holder?.get<ImageView>(R.id.img_course_recommend)
        // The position indexes mList directly, so the list must hold at least position + 1 items
        // when this row binds.
        val recommendData: ResourceData = mList[position]
        recommendData.imgUrl?.let {
            // The corner radius is 8dp turned into pixels; for example, at a screen density of 3
            // it becomes 24px.
            GlideUtils.loadImageByRounded(mContext, it, imgRecomment!!, DensityUtils.dp2px(mContext, 8f), 0)
        }
        // The listener captures the recommendData bound here, so a tap acts on this row's current
        // item.
        imgRecomment?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                UACountUtil.NewCountBtn("HX_5001", "HX_50", "1", "", recommendData.id.toString(), "1")
                OpAdUtil.openAd(recommendData, null, mContext)
            }

        })
    }

    override fun onDirection(): Int {
        return 0
    }


}
