/*
 * Supplies one static hot-topic row: getItemCount is fixed at 1, mList is not read, and binding
 * leaves the inflated parents_hot_option layout as it is.
 */
package com.jalvanor.parents.adapter

import android.content.Context
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.parents.R
import com.jalvanor.parents.constants.ParentsAdapterConstant

class ParentsHotTopicVAdapter(context: Context)  : VBaseAdapter<Int>(context) {
    override fun getItemViewType(position: Int): Int {
        return ParentsAdapterConstant.HOTTOPIC
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.parents_hot_option
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    }
}
