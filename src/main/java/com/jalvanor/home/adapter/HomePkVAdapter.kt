/*
 * Binds one vlayout row that holds a horizontal, snapping list of PK options, shown by an
 * OptionAdapter and fed from the first list in mList. Option clicks pass straight out through
 * onClickPk. The open, vote and comment callbacks each log a count event and then open the PK
 * screen. notifyChangeItem and replaceData work on the OptionAdapter made during binding, so they
 * need onBindViewHolder to have run first, or the lateinit field throws.
 */
package com.jalvanor.home.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.option.model.OptionData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R
import com.jalvanor.home.constants.HomeAdapterConstant
import com.jalvanor.option.adapter.OptionAdapter
import com.jalvanor.option.utils.OpenPkUtil
import com.jalvanor.option.utils.StartSnapHelper
import com.lanmevel.uamodule.util.UACountUtil

class HomePkVAdapter(context: Context) : VBaseAdapter<List<OptionData>>(context) {
    /**
     * Replaced by a fresh OptionAdapter on every bind, so the update methods below always reach
     * the adapter from the latest bind.
     */
    private lateinit var optionAdapter:OptionAdapter
    var onClickPk:((which:Int, optionName:String, topicid:String) -> Unit)?=null
    override fun getItemViewType(position: Int): Int {
        return HomeAdapterConstant.PKLIST
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_vlayout_pk
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val rc_pk_vlayout = holder.get<RecyclerView>(R.id.rc_pk_vlayout)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rc_pk_vlayout.layoutManager = manager
        optionAdapter = OptionAdapter(mContext)
        rc_pk_vlayout.adapter = optionAdapter
        // Only mList[0] is shown, so mList must hold at least one list before this row binds.
        optionAdapter.addListAtEnd(mList[0])
        optionAdapter.onClickPk = { which, optionName, topicid ->
            onClickPk?.invoke(which,optionName,topicid)
        }
        // These three callbacks differ only in the event id they log before the same
        // OpenPkUtil.openPk call.
        optionAdapter.openPk = {
            UACountUtil.NewCountBtn("HX_1009", "HX_10", "1", "", it, "1")
            OpenPkUtil.openPk(it, mContext)
        }

        optionAdapter.votePk = {
            UACountUtil.NewCountBtn("HX_1007", "HX_10", "1", "", it, "1")
            OpenPkUtil.openPk(it, mContext)
        }

        optionAdapter.commentPk = {
            UACountUtil.NewCountBtn("HX_1008", "HX_10", "1", "", it, "1")
            OpenPkUtil.openPk(it, mContext)
        }
        // Clears any fling listener left from an earlier bind of this recycled view, so the snap
        // helper attached below can take that slot.
        rc_pk_vlayout.onFlingListener =null
        rc_pk_vlayout.addOnScrollListener(object : RecyclerView.OnScrollListener(){
        })
        StartSnapHelper().attachToRecyclerView(rc_pk_vlayout)
    }

    /**
     * The position indexes the option list inside OptionAdapter, not the rows of this adapter.
     */
    fun notifyChangeItem(position: Int, optionData: OptionData){
        optionAdapter.replaceItem(optionData,position)
    }

    fun replaceData(optionDataArray: List<OptionData>){
        optionAdapter.replaceList(optionDataArray)
    }
}
