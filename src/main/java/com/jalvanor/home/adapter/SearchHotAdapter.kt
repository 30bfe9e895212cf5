/*
 * Supplies SearchList entries to an XMarqueeView as scrolling hot-search lines. onCreateView
 * inflates the item layout with no parent, and onBindView puts the entry's content into
 * tv_search_hot. A tap first records a count event through UACountUtil. It then routes through
 * ARouter to /home/search, passing the tapped entry as the serializable extra "searchHot".
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.home.R
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter
import com.lanmevel.uamodule.util.UACountUtil

/**
 * @description: 搜索热窗
 */
class SearchHotAdapter(private val context: Context, datas: List<SearchList>) : XMarqueeViewAdapter<SearchList>(datas) {
    override fun onCreateView(parent: XMarqueeView?): View {
        return LayoutInflater.from(context).inflate(R.layout.home_search_hot_marqueeview_adapter, null)
    }

    override fun onBindView(parent: View?, view: View?, position: Int) {

        val textView = view?.findViewById<TextView>(R.id.tv_search_hot)
        // The position indexes mDatas, the list held by XMarqueeViewAdapter, and the same entry is
        // captured for the click.
        val search = mDatas[position]
        textView?.text = search.content
        textView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn("HX_1001", "HX_10", "1", "", "", "1")
                ARouter.getInstance()
                        .build("/home/search")
                        .withSerializable("searchHot", search)
                        .navigation()
            }
        })
    }
}
