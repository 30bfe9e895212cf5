/*
 * Shows a horizontal, auto-playing image banner as a single section row. The first list held by
 * the adapter feeds a new ImageAdapter on each bind. Tapping a banner image records a count event
 * with that item's id, then passes the item to OpAdUtil.openAd.
 */
package com.jalvanor.home.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant
import com.jalvanor.openad.utils.OpAdUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.lanmevel.uamodule.util.UACountUtil

/**
 * 轮播button
 */
class HomeBannerVAdapter(context: Context) :
    VBaseAdapter<List<ResourceData>>(context) {


    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_vlayout_banner
    }

    /**
     * Every position returns HomeAdapterConstant.BANNERTYPE, so all rows from this adapter share
     * one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.BANNERTYPE
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val banner = holder.get<Banner>(R.id.banner_home)
        // A new ImageAdapter is built on every bind, so images from an earlier bind are not
        // appended to the new ones.
        val adapter = ImageAdapter(mContext, 24)
        val view = IndicatorView(mContext)
            .setIndicatorColor(ResourcesUtils.getColor(mContext, R.color.home_80ffffff))
            .setIndicatorSelectorColor(ResourcesUtils.getColor(mContext, R.color.core_ffffff))
        banner.setAutoPlay(true)
            .setIndicator(view)
            .setOrientation(RecyclerView.HORIZONTAL)
            .setPagerScrollDuration(800)
        // Only the first list in mList is shown and position is ignored. mList must hold at least
        // one list, or this index throws.
        adapter.addData(mList[0])
        banner.adapter = adapter
        // On tap, a count event is recorded first, carrying the item's id as a string. Then the
        // same item is opened through OpAdUtil.
        adapter.onClickPk = { bean ->
            UACountUtil.NewCountBtn(
                "HX_1003",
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
