/*
 * Supplies the rows of a scrolling marquee of recent voters. Each row is inflated from
 * option_marqueeview_adapter and bound to one LastVoteUser, showing a formatted support line and,
 * when a URL is present, the voter's avatar. OptionAdapter builds one of these per item's voter
 * list and attaches it to that item's XMarqueeView.
 */
package com.jalvanor.option.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalvanor.api.option.model.LastVoteUser
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.option.R
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter
import de.hdodenhof.circleimageview.CircleImageView

class MarqueeOptionAdapter(private val context: Context, datas: List<LastVoteUser?>) :
    XMarqueeViewAdapter<LastVoteUser?>(datas) {
    override fun onBindView(parent: View?, view: View?, position: Int) {
        val tvSupport = view?.findViewById<TextView>(R.id.tv_support)
        val img = view?.findViewById<CircleImageView>(R.id.img_avater)
        val data = mDatas[position]
        // The formatted string is passed through Html.fromHtml and then toString, so any markup in
        // it is dropped and only plain text is shown.
        tvSupport?.text = Html.fromHtml(
            context.getString(
                R.string.option_support,
                data?.nickName,
                data?.lastSupportName,
            )
        ).toString()
        // A null or empty image URL skips loading entirely, leaving the view's current image
        // untouched.
        if (!data?.imageUrl.isNullOrEmpty())
            GlideUtils.loadImageView(context, data!!.imageUrl, img!!)
    }

    override fun onCreateView(parent: XMarqueeView?): View {
        return LayoutInflater.from(context).inflate(R.layout.option_marqueeview_adapter, null)
    }
}
