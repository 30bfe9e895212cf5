/*
 * Supplies the banner section of the parents page with one view type and a fixed layout. Each bind
 * builds a new ImageAdapter from the first element of mList and shows it in an auto-playing
 * horizontal Banner with a dot indicator.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.parents.R
import com.jalvanor.parents.constants.ParentsAdapterConstant
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

class ParentsBannerVAdapter(context: Context)  : VBaseAdapter<List<ResourceData>>(context) {
    override fun getItemViewType(position: Int): Int {
        return ParentsAdapterConstant.BANNERTYPE
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.parents_vlayout_banner
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val banner = holder.get<Banner>(R.id.banner_home)
        // A new adapter and indicator are made on every bind, so rebinding replaces the old pages
        // instead of adding to them.
        val mAdapter = ImageAdapter(mContext)
        val view = IndicatorView(mContext)
            .setIndicatorColor(ResourcesUtils.getColor(mContext, R.color.parents_80ffffff))
            .setIndicatorSelectorColor(ResourcesUtils.getColor(mContext, R.color.core_ffffff))
        // Pages slide over 800 ms per scroll.
        banner
            .setAutoPlay(true)
            .setIndicator(view)
            .setOrientation(RecyclerView.HORIZONTAL)
            .setPagerScrollDuration(800)
        // mList[0] is the whole list of banner items; an empty mList throws here.
        mAdapter.addData(mList[0])
        banner.setAdapter(mAdapter)
    }
}
