// Stand-in for XMarqueeView (com.xhb:xmarqueeview, not served): see XMarqueeView.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

/** Makes and fills the marquee's item views. */
public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
