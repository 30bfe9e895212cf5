/*
 * Binds one grid cell of the gold-ring section, showing an item's icon and title. Tapping the cell
 * records a count event with the item's id, then opens the item through OpAdUtil.openAd.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.home.R
import com.jalvanor.openad.utils.OpAdUtil
import com.lanmevel.uamodule.util.UACountUtil

class HomeGoldRingAdapter(context: Context) : CommonRecyclerAdapter<ResourceData>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_gold_ring_adapter
    }

    override fun onDirection(): Int {
        return 0
    }

    /**
     * The holder is non-null here, unlike the nullable holder in HomeCourseAdapter's override.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgGoldRing = holder.get<ImageView>(R.id.img_gold_ring)
        val tvGoldRing = holder.get<TextView>(R.id.tv_gold_ring)
        val bean = mList[position]


        // A null imgUrl loads nothing and clears the icon.
        GlideUtils.loadImageView(mContext, bean.imgUrl, imgGoldRing)
        tvGoldRing.text = bean.title

        // Each cell's listener captures its own bean, so a tap always acts on the item bound at
        // that moment.
        holder.convertView.setOnClickListener {
            // The event codes are passed as literals. Only the id argument changes from cell to
            // cell.
            UACountUtil.NewCountBtn(
                "HX_1004",
                "HX_10",
                "1",
                "",
                bean.id.toString(),
                "1"
            )
            OpAdUtil.openAd(bean, null, mContext)
        }
    }
}
