/*
 * Binds a horizontal ranking of Article titles, marking the first three entries as hot and giving
 * positions 0 to 8 a rank image. A tap logs a count event through UACountUtil with the article id,
 * then routes with ARouter to "/article/article", passing the id as articleId.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.home.R
import com.lanmevel.uamodule.util.UACountUtil

class DefendArticleAdapter(context: Context) : CommonRecyclerAdapter<Article>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_defend_article_adapter
    }

    override fun onDirection(): Int {
        return LinearLayout.HORIZONTAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        var tvTitle: TextView? = null
        var tvHot: TextView? = null
        var imgPosition: ImageView? = null
        if (holder != null) {
            tvTitle = holder.get(R.id.tv_title)
            tvHot = holder.get(R.id.tv_hot)
            imgPosition = holder.get(R.id.img_position)
        }
        val article = mList[position]
        if (tvTitle != null) {
            tvTitle.text = article.title
        }
        // Both branches set visibility and padding because rows are recycled; a row that once
        // showed the hot label must be reset when reused at position 3 or later. The 18 dp right
        // padding keeps the title clear of the visible hot label.
        if (position < 3) {
            if (tvHot != null) {
                tvHot.visibility = View.VISIBLE
            }
            if (tvTitle != null) {
                tvTitle.setPadding(0, 0, DensityUtils.dp2px(mContext, 18f), 0)
            }
        } else {
            if (tvHot != null) {
                tvHot.visibility = View.GONE
            }
            if (tvTitle != null) {
                tvTitle.setPadding(0, 0, 0, 0)
            }
        }
        // Only positions 0 through 8 have an image; at position 9 or beyond no branch runs and
        // setImageResource is not called.
        when (position) {
            0 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_1)
            }
            1 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_2)
            }
            2 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_3)
            }
            3 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_4)
            }
            4 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_5)
            }
            5 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_6)
            }
            6 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_7)
            }
            7 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_8)
            }
            8 -> if (imgPosition != null) {
                imgPosition.setImageResource(R.mipmap.home_position_9)
            }
        }
        holder?.convertView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logged before navigating, so the count is sent even if routing fails to find the
                // article screen.
                UACountUtil.NewCountBtn("HX_100404","HX_1004","2","",article.id.toString(),"1")
                ARouter.getInstance()
                    .build("/article/article")
                    .withLong("articleId", article.id)
                    .navigation()
            }

        })
    }
}
