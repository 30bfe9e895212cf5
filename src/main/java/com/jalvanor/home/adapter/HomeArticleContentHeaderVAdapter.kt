/*
 * Binds one article's header row: the title, the author's avatar and nickname, the publish time,
 * and a follow button styled by hasFollow. Tapping the button checks the stored IS_LOGIN flag. A
 * logged-in user fires onAttentation with the author id and the current follow state, and anyone
 * else is sent to LoginUtil.initLogin. The adapter never changes hasFollow itself, so the button's
 * look only changes when the list is rebound with new data.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.home.R
import com.jalvanor.login.util.LoginUtil

import de.hdodenhof.circleimageview.CircleImageView

class HomeArticleContentHeaderVAdapter(context: Context) : VBaseAdapter<Article>(context) {
    // 关注回调
    var onAttentation: ((String, Int) -> Unit)? = null
    var onCollect: ((String, Long, Int) -> Unit)? = null

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_content_header_vlayout
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvTitle = holder.get<TextView>(R.id.tv_title)
        val imgAvater = holder.get<CircleImageView>(R.id.img_avater)
        val tvAuth = holder.get<TextView>(R.id.tv_auth)
        val tvTime = holder.get<TextView>(R.id.tv_time)
        val llAttention = holder.get<LinearLayout>(R.id.ll_attention)
        val tvAttention = holder.get<TextView>(R.id.tv_attentation)

        // The click listener below captures this article, so a tap reports the data from the most
        // recent bind at this position.
        val article = mList[position]
        tvTitle?.text = article.title
        GlideUtils.loadImageView(mContext, article.author?.icon, imgAvater)
        tvAuth?.text = article.author.nickName
        tvTime.text = article.gmtPublishStr

        // Only exactly 1 counts as followed; any other value, such as 0 or 2, shows the red follow
        // style and text.
        if (article.hasFollow == 1) {
            llAttention.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor4_f4f4f4)
            tvAttention.text = ResourcesUtils.getString(mContext, R.string.home_has_attentation)
            tvAttention.setTextColor(ResourcesUtils.getColor(mContext, R.color.home_999999))
        } else {
            llAttention.background = ResourcesUtils.getDrawable(mContext, R.drawable.home_cor4_ee4055)
            tvAttention.text = ResourcesUtils.getString(mContext, R.string.home_attentation)
            tvAttention.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_ffffff))
        }

        // Each bind sets a new listener that replaces the old one, so a recycled view never
        // reports a previously bound article's author.
        llAttention.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SPUtils.decodeBoolean("IS_LOGIN")!!) {// true已登录 false 未登录
                    if (onAttentation != null) {
                        onAttentation?.invoke(article.authorId.toString(), article.hasFollow)
                    }
                } else {
                    LoginUtil.initLogin(mContext)
                }
            }
        })

    }

}
