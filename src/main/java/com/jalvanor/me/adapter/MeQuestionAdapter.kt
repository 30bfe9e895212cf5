/*
 * Shows a user's question-and-answer posts, binding each PostQA to an icon, two title lines, a
 * time and a status tag. The content goes into the first title. After layout, a pre-draw listener
 * moves any text that overflows the first line into the second title. A HIDE status greys the text
 * and shows a shield label; otherwise a positive sort shows a recommend label. A tap opens the
 * post's linked URL through OpAdUtil, or shows a toast if the post is hidden.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.me.model.PostQA
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R
import com.jalvanor.openad.utils.OpAdUtil

/**
 * 个人中心-我的问答列表
 */
class MeQuestionAdapter(context: Context) : CommonRecyclerAdapter<PostQA>(context) {

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_question_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val img_qa = holder?.get<ImageView>(R.id.img_qa)
        val tv_title_1 = holder?.get<TextView>(R.id.tv_title_1)
        val tv_title_2 = holder?.get<TextView>(R.id.tv_title_2)
        val tv_time = holder?.get<TextView>(R.id.tv_time)
        val tv_type = holder?.get<TextView>(R.id.tv_type)
        val postQA = mList[position]
        // Any type other than exactly "question" gets the answer icon.
        if (postQA.type.equals("question")) {
            img_qa?.setImageResource(R.mipmap.me_question)
        } else {
            img_qa?.setImageResource(R.mipmap.me_answer)
        }
        // Colours are reset on every bind because a recycled view may still carry the grey set for
        // a hidden post further down.
        tv_title_1?.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        tv_title_2?.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        tv_title_1?.text = postQA.content

        // Where the first line breaks is only known after layout, so the split waits for the next
        // pre-draw pass.
        tv_title_1?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener before doing anything makes the split run once per
                // registration instead of on every redraw.
                tv_title_1!!.viewTreeObserver.removeOnPreDrawListener(this)
                val layout = tv_title_1.layout
                val lineStart = layout.getLineStart(0)
                val lineEnd = layout.getLineEnd(0)
                // lineEnd is the character offset where line one stops. For example, with 30
                // characters of content and 18 fitting, lineEnd is 18, so characters 18 to 29 go
                // to the second title.
                if (lineEnd < postQA.content.length) {
                    //第一行没放完
                    val two_text = postQA.content.substring(lineEnd, postQA.content.length)
                    tv_title_2?.visibility = View.VISIBLE
                    tv_title_2?.text = two_text
                } else {
                    //第一行放完了
                    tv_title_2?.visibility = View.GONE
                }
                // Returning false cancels this frame's draw, so the view is drawn again with the
                // second title's new text and visibility.
                return false
            }
        })
        tv_time?.text = postQA.publishTime

        // Hidden status takes precedence; sort is only checked when the status is not HIDE.
        if (postQA.status.equals("HIDE")) {
            tv_title_1?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
            tv_title_2?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
            tv_type?.visibility = View.VISIBLE
            tv_type?.text = ResourcesUtils.getString(mContext, R.string.me_qa_shield)
            tv_type?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
            tv_type?.setBackgroundResource(R.drawable.article_cor2_eeeeee)
        } else {
            // Any sort above zero, such as 1, shows the recommend tag; zero or below hides the
            // tag.
            if (postQA.sort > 0) {
                tv_type?.visibility = View.VISIBLE
                tv_type?.text = ResourcesUtils.getString(mContext, R.string.me_qa_recommend)
                tv_type?.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ee4055))
                tv_type?.setBackgroundResource(R.drawable.me_cor2_1aee4055)
            } else {
                tv_type?.visibility = View.GONE
            }
        }

        // The listener captures this bind's postQA, so a recycled row acts on the post currently
        // bound to it.
        holder?.convertView?.setOnClickListener {
            if (!postQA.status.equals("HIDE")) {
                val resourceData = ResourceData()
                // Only openMode and linkUrl are set on the ResourceData handed to OpAdUtil.
                resourceData.openMode = 1
                resourceData.linkUrl = postQA.linkedUrl
                OpAdUtil.openAd(resourceData, null, mContext)
            } else {
                FollowIosToast.myToast(mContext, "本条数据已被屏蔽")
            }
        }
    }

}
