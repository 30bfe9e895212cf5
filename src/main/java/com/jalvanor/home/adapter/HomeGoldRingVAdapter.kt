/*
 * Lays out the gold-ring section as a four-column vertical grid inside one outer row. The first
 * list held by this adapter is handed to a new HomeGoldRingAdapter, which binds each cell and
 * handles taps.
 */
package com.jalvanor.home.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant

/**
 *金刚位button
 */
class HomeGoldRingVAdapter (context: Context) :
    VBaseAdapter<List<ResourceData>>(context){

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_vlayout_gold_ring
    }

    /**
     * Every position returns HomeAdapterConstant.GOLDRING, so the section has a single view type.
     */
    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.GOLDRING
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val rcVlayout = holder.get<RecyclerView>(R.id.rc_goldring_vlayout)
        // The grid has four columns, so items fill row by row. For example, 10 items give rows of
        // 4, 4 and 2.
        val grl = GridLayoutManager(mContext, 4)
        grl.orientation = GridLayoutManager.VERTICAL
        rcVlayout.layoutManager = grl
        // The inner adapter is recreated on each bind, so addListAtEnd does not append onto items
        // from an earlier bind.
        val adapter = HomeGoldRingAdapter(mContext)
        rcVlayout.adapter = adapter
        // Only mList[0] is shown and position is ignored. mList must be non-empty, or this index
        // throws.
        adapter.addListAtEnd(mList[0])
    }
}
