/*
 * Renders the single comment-section header for an article: the reply count, a hot/new sort toggle
 * and an empty-state placeholder, all taken from the first ArticleTotal in mList. A full bind
 * fills these views and wires both toggle labels. Tapping one label restores the other to the
 * unselected look, highlights itself and reports a sort type to the owner. A partial bind with the
 * "tab" payload refreshes only the count and the empty state, leaving the listeners and toggle
 * styling as they were.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.home.model.ArticleTotal
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.RecyclerViewHolder
import com.jalvanor.core.util.ResourcesUtils

class ArticleCommentVAdapter(context: Context) : VBaseAdapter<ArticleTotal>(context) {

    /**
     * Set by the owner to learn the chosen sort: it receives 2 when tvHot is tapped and 1 when
     * tvNew is tapped, and taps do nothing extra while it is null.
     */
    var onChoseType: ((Int) -> Unit)? = null
    /**
     * Reply count stored by the last full bind; it is only read within that same bind to choose
     * the empty-state visibility.
     */
    private var total = 0

    /**
     * Every position reports COMMENTHEAD, so this adapter has one view type whatever the list
     * size.
     */
    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.COMMENTHEAD
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_reply_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvReplyCount = holder.get<TextView>(R.id.tv_reply_count)
        val tvHot = holder.get<TextView>(R.id.tv_hot)
        val tvNew = holder.get<TextView>(R.id.tv_new)
        val llEmpty = holder.get<LinearLayout>(R.id.ll_empty)
        // Always reads index 0 and ignores position, so mList must hold at least one item before
        // binding or this throws IndexOutOfBoundsException.
        val articleTotal = mList[0]
        total = articleTotal.replyCount
        if (tvReplyCount != null) {
            tvReplyCount.text = mContext.getString(R.string.article_reply_count, articleTotal.replyCount)
        }

        // Listeners are attached again on each full bind, replacing earlier ones on the same
        // recycled views.
        tvHot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetText(tvNew)
                selectText(2, tvHot)
            }
        })

        tvNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetText(tvHot)
                selectText(1, tvNew)
            }
        })

        // Example: replyCount 0 shows ll_empty, while replyCount 5 hides it.
        if (total == 0) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    /**
     * An empty payload list falls back to the base class full bind. Otherwise each payload is cast
     * to String, so a non-String payload throws ClassCastException. Only "tab" has an effect, and
     * any other string is ignored.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val articleTotal = mList[0]
            for (payload in payloads) {
                payload as String
                when(payload) {
                    "tab" -> {
                        val tvReplyCount = holder.viewHolder.get<TextView>(R.id.tv_reply_count)
                        val llEmpty = holder.viewHolder.get<LinearLayout>(R.id.ll_empty)
                        if (tvReplyCount != null) {
                            tvReplyCount.text = mContext.getString(R.string.article_reply_count, articleTotal.replyCount)
                        }
                        // Reads replyCount directly instead of total, so total keeps the value
                        // from the last full bind.
                        if (articleTotal.replyCount == 0) {
                            llEmpty.visibility = View.VISIBLE
                        } else {
                            llEmpty.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the unselected look only and does not fire onChoseType, so only the tapped label
     * reports a type.
     */
    private fun resetText(textView: TextView) {
        textView.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor200_f1f0f0)
        textView.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_868686))
    }

    /**
     * 点击变白，刷新界面
     */
    private fun selectText(type: Int, textView: TextView) {
        textView.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor200_ffffff)
        textView.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_333333))
        onChoseType?.invoke(type)
    }

    override fun onDirection(): Int {
        return 0
    }
}
