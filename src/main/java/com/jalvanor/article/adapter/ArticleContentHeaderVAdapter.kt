/*
 * Binds the article header: the title, the author avatar and nickname, the publish time, and a
 * follow button whose background, label and text colour switch on hasFollow. Tapping the follow
 * button forwards the author id and the current follow flag to onAttentation when the stored
 * IS_LOGIN flag is true. When that flag is false, the tap starts the login flow instead. Tapping
 * the avatar records a count event and navigates through ARouter to "/me/center" with the author's
 * id as userId.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView

class ArticleContentHeaderVAdapter(context: Context) : VBaseAdapter<Article>(context) {
    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.ARTICLEHEADER
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_content_header_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvTitle = holder.get<TextView>(R.id.tv_title)
        val imgAvater = holder.get<CircleImageView>(R.id.img_avater)
        val tvAuth = holder.get<TextView>(R.id.tv_auth)
        val tvTime = holder.get<TextView>(R.id.tv_time)
        val llAttentaiton = holder.get<LinearLayout>(R.id.ll_attention)
        val tvAttentation = holder.get<TextView>(R.id.tv_attentation)
        // Unlike the comment header adapter, this reads the item at position.
        val article = mList[position]
        if (tvTitle != null) {
            tvTitle.text = article.title
        }

        // With a null author, neither the avatar nor the nickname is set by this bind.
        if (article.author != null) {
            GlideUtils.loadImageView(mContext, article.author?.icon, imgAvater)
            if (tvAuth != null) {
                tvAuth.text = article.author?.nickName
            }
        }

        tvTime.text = article.gmtPublishStr

        // Only hasFollow == 1 counts as followed; any other value gets the other drawable, label
        // and colour.
        if (article.hasFollow == 1) {
            llAttentaiton.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_f4f4f4)
            tvAttentation.text = ResourcesUtils.getString(mContext, R.string.article_has_attentation)
            tvAttentation.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
        } else {
            llAttentaiton.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_ee4055)
            tvAttentation.text = ResourcesUtils.getString(mContext, R.string.article_attentation)
            tvAttentation.setTextColor(ResourcesUtils.getColor(mContext, R.color.core_ffffff))
        }

        llAttentaiton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The !! makes a null result from decodeBoolean throw NullPointerException.
                if (SPUtils.decodeBoolean("IS_LOGIN")!!) {
                    // Passes hasFollow as captured at bind time; the adapter never changes it, so
                    // the button only restyles after the item is rebound with new data.
                    onAttentation?.invoke(article.authorId.toString(), article.hasFollow)
                } else {
                    LoginUtil.initLogin(mContext)
                }
            }
        })

        imgAvater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Author is checked again at click time, and the !! below relies on this early
                // return.
                if (article.author == null) return
                UACountUtil.NewCountBtn("HX_100714", "HX_1007", "2", article.id.toString(), "", "1")
                ARouter.getInstance().build("/me/center")
                    .withString("userId", article.author!!.id.toString()).navigation()
            }
        })
    }

    override fun onDirection(): Int {
        return 0
    }

    /**
     * Follow callback taking the author id as a string and the current hasFollow value; a
     * logged-in tap does nothing while it is null.
     */
    var onAttentation: ((String, Int) -> Unit)? = null
}
