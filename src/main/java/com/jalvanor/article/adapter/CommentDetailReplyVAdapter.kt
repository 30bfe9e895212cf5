/*
 * Shows a two-tab bar for a reply, with the reply count on one tab and the like count on the
 * other, and reports the index of each selected tab through onTabSelect. The tabs are built only
 * once, when the TabLayout has none. The layout is kept in tabReply so that changeTabText can
 * relabel a tab later.
 */
package com.jalvanor.article.adapter

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.google.android.material.tabs.TabLayout
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder

class CommentDetailReplyVAdapter(context: Context, private val fragmentManager: FragmentManager) :
    VBaseAdapter<ReplyData>(context) {

    var onTabSelect: ((Int) -> Unit)? = null
    /**
     * Holds the TabLayout from the latest bind. It is null before the first bind, so changeTabText
     * does nothing until then.
     */
    private var tabReply: TabLayout? = null

    override fun onDirection(): Int {
        return 0
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_comment_detail_reply_vlayout
    }

    //绑定视图数据
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        tabReply = holder.get<TabLayout>(R.id.tab_reply)
        // Because of the tabCount == 0 check, rebinding the same view adds no duplicate tabs or
        // listeners. The counts from the first bind stay until changeTabText changes them.
        if (tabReply != null && tabReply!!.tabCount == 0) {
            val bean = mList[position]
            val list = arrayListOf<String>()
            list.add(mContext.getString(R.string.article_reply_count, bean.replyTotal))
            list.add(mContext.getString(R.string.article_like_count, bean.likeCount))
            list.forEach {
                tabReply?.addTab(tabReply!!.newTab().setText(it))
            }
            tabReply?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tabs are added in list order, so index 0 is replies and index 1 is likes.
                    onTabSelect?.invoke(tab!!.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
        }
    }

    /**
     * Position 0 uses the reply-count format and any other position uses the like-count format.
     * For example, changeTabText(0, 5) formats 5 into article_reply_count.
     */
    fun changeTabText(position: Int, value: Int) {
        val tab = tabReply?.getTabAt(position)
        if (position == 0) {
            tab?.text = mContext.getString(R.string.article_reply_count, value)
        } else {
            tab?.text = mContext.getString(R.string.article_like_count, value)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.REPLYCONTENT
    }

}
