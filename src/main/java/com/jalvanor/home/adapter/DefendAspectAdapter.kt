/*
 * Binds one aspect cell per Content item, showing its value as text alongside its name.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.widget.TextView
import com.jalvanor.api.home.model.Content
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R

/**
 * 关注维度：每个维度一格，显示名称和分值
 */
class DefendAspectAdapter(context: Context) : CommonRecyclerAdapter<Content>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_defend_aspect_adapter
    }

    override fun onDirection(): Int {
        // 0 equals LinearLayout.HORIZONTAL, so cells inflate with the parent and keep the root's
        // layout params.
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val content = mList[position]
        holder?.get<TextView>(R.id.tv_aspect_value)?.text = content.value.toString()
        holder?.get<TextView>(R.id.tv_aspect_name)?.text = content.name
    }
}
