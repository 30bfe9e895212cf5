/*
 * Shows the PK topic list as a horizontal RecyclerView inside one section of the parents page.
 * Each bind builds a new OptionAdapter from mList[0] and wires its callbacks. Selection clicks
 * pass up through onClickPk. Detail, vote and comment taps each log an event with UACountUtil and
 * open the topic page through OpenPkUtil. notifyChangeItem later swaps an updated OptionData into
 * the adapter from the latest bind.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.option.adapter.OptionAdapter
import com.jalvanor.option.utils.OpenPkUtil
import com.jalvanor.option.utils.StartSnapHelper
import com.jalvanor.parents.R
import com.jalvanor.parents.constants.ParentsAdapterConstant
import com.lanmevel.uamodule.util.UACountUtil

class ParentsPkVAdapter(context: Context)  : VBaseAdapter<List<OptionData>>(context) {

    /**
     * Created in onBindViewHolder; before the first bind notifyChangeItem has no row to change.
     */
    private lateinit var optionAdapter : OptionAdapter

    /**
     * Set by the host to receive taps forwarded from OptionAdapter; while it is null, those taps
     * are dropped.
     */
    var onClickPk: ((position: Int, id: String, topicId: String) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return ParentsAdapterConstant.PKLIST
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.parents_vlayout_pk
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val recyclerView = holder.get<RecyclerView>(R.id.rc_pk_vlayout)

        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Replacing the field means notifyChangeItem changes only the adapter created by the most
        // recent bind.
        optionAdapter = OptionAdapter(mContext)
        recyclerView.adapter = optionAdapter
        // mList[0] holds the whole topic list; an empty mList throws here.
        optionAdapter.addListAtEnd(mList[0])

        optionAdapter.onClickPk = { position, id, topicId ->
            onClickPk?.invoke(position, id, topicId)
        }

        // The three tap handlers open the same page and differ only in the event id they send.
        optionAdapter.openPk = { topicId->
            //PK看详情
            UACountUtil.NewCountBtn("HX_2004", "HX_20", "1", "", topicId, "1")
            OpenPkUtil.openPk(topicId,mContext)
        }

        optionAdapter.votePk = { topicId ->
            //PK前去投票
            UACountUtil.NewCountBtn("HX_2002", "HX_20", "1", "", topicId, "1")
            OpenPkUtil.openPk(topicId,mContext)
        }

        optionAdapter.commentPk = { topicId->
            //PK评论按钮
            UACountUtil.NewCountBtn("HX_2003", "HX_20", "1", "", topicId, "1")
            OpenPkUtil.openPk(topicId,mContext)
        }

        //处理开始位置问题
        recyclerView.onFlingListener = null
        // attachToRecyclerView throws if an OnFlingListener is already set, and a RecyclerView
        // bound again still holds the previous one, so it is cleared first.
        StartSnapHelper().attachToRecyclerView(recyclerView)
    }

    /**
     * position indexes the OptionAdapter list. Before the first bind (a vote result delivered again
     * to a view made again) there is no row to change, and nothing is done.
     */
    fun notifyChangeItem(position: Int,optionData: OptionData){
        if (!::optionAdapter.isInitialized) return
        optionAdapter.replaceItem(optionData,position)
    }
}
