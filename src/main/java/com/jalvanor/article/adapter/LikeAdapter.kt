/*
 * Binds rows of LikeData showing the avatar with a default image, the nickname, the time, and a
 * follow button. The button is hidden for the user's own entry and styled by the followed flag for
 * everyone else. Avatar taps open the /me/center route with the user's id. Follow taps send a
 * logged-out user, judged by the IS_LOGIN flag, to the login flow; otherwise they reach the host's
 * onClickFollow callback. The adapter never changes followed itself, so the button restyles only
 * when the row is bound again.
 */
package com.jalvanor.article.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.article.model.LikeData
import com.jalvanor.article.R
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import de.hdodenhof.circleimageview.CircleImageView

class LikeAdapter(context: Context) : CommonRecyclerAdapter<LikeData>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_like_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgAvater: CircleImageView? = holder.get(R.id.img_avater)
        val tvUsername: TextView? = holder.get(R.id.tv_username)
        val tvTime: TextView? = holder.get(R.id.tv_time)
        val tvFollow: TextView? = holder.get(R.id.tv_follow)

        // The position indexes mList directly, so it must be within the list's bounds.
        val likeData = mList[position]

        //加载头像
        GlideUtils.loadImageViewWithDefault(mContext, likeData.portrait!!, imgAvater!!, R.mipmap.article_avater_default)
        tvUsername?.text = likeData.nickname
        tvTime?.text = likeData.publishTime
        //根据是否是自己展示关注按钮
        if (likeData.isOneself) {
            //说明是自己就隐藏掉关注
            tvFollow?.visibility = View.GONE
        } else {
            // The button is made visible again on every bind because a recycled view may still be
            // GONE from an earlier own-entry row.
            tvFollow?.visibility = View.VISIBLE
            // Followed rows get the has-attention text with their own colour and stroke drawable,
            // and unfollowed rows get the attention text with another colour and drawable.
            if (likeData.followed) {
                //说明已关注，展示已关注
                tvFollow?.setTextColor(ResourcesUtils.getColor(mContext, R.color.detail_999999))
                tvFollow?.text = mContext.getString(R.string.article_has_attentation)
                tvFollow?.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_99999)
            } else {
                //说明没有关注，展示关注
                tvFollow?.setTextColor(ResourcesUtils.getColor(mContext, R.color.article_ee4055))
                tvFollow?.text = mContext.getString(R.string.article_attentation)
                tvFollow?.background = ResourcesUtils.getDrawable(mContext, R.drawable.article_cor4_stroke_ee4055)
            }
        }
        /*
          点击头像
         */
        imgAvater.setOnClickListener {
            // The user id is sent as a string extra to the profile route.
            ARouter.getInstance().build("/me/center").withString("userId", likeData.userId.toString()).navigation()
        }
        /*
         关注
         */
        tvFollow!!.setOnClickListener {
            // Only a logged-in tap reaches the callback, which receives the bound position and
            // item.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")
            if (!isLogin!!) {
                //到登录页面登录
                LoginUtil.initLogin(mContext)
            } else {
                //已经登录
                onClickFollow?.invoke(position, likeData)
            }
        }
    }

    override fun onDirection(): Int {
        return 0
    }

    // 关注的点击事件
    var onClickFollow: ((selectPosition: Int, likeData: LikeData) -> Unit)? = null
}
