/*
 * Binds fans into rows, each with an avatar, a name and a follow button whose look depends on
 * isOneself and followed. Tapping the follow button checks a stored login flag first. Without
 * login it opens the login flow; with login it hands the position and the item to the onClick
 * callback set by the owner. Tapping the avatar or the name records the same tracking event and
 * navigates to the fan's profile route.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.me.model.FansPage
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.me.R
import com.lanmevel.uamodule.util.UACountUtil

import de.hdodenhof.circleimageview.CircleImageView

class MeFansAdapter(context: Context) : CommonRecyclerAdapter<FansPage>(context) {

    override fun onDirection(): Int = 0
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_follow_adapter
    }

    /**
     * This callback is set by the hosting screen; while it is null, follow taps after login do
     * nothing. The position it receives is the one captured at bind time.
     */
    var onClick: ((position: Int, fansPage: FansPage) -> Unit)?=null
    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val ivAvatar = holder?.get<CircleImageView>(R.id.img_avater)
        val userName = holder?.get<TextView>(R.id.tv_user_name)
        val tvAttention = holder?.get<TextView>(R.id.tv_attention)
        val fansPage = mList[position]

        if(!fansPage.fansPortrait.isNullOrEmpty()) GlideUtils.loadImageView(mContext, fansPage.fansPortrait, ivAvatar!!)
        userName?.text = fansPage.fansName
        // Visibility is reset to VISIBLE first, because a recycled row may have hidden the button
        // for the user's own entry.
        tvAttention?.visibility = View.VISIBLE
        if(fansPage.isOneself){
            tvAttention?.visibility = View.GONE
        }else if(fansPage.followed){
            tvAttention?.text = ResourcesUtils.getString(mContext,R.string.me_has_attention)
            tvAttention?.setTextColor(ResourcesUtils.getColor(mContext,R.color.detail_999999))
            tvAttention?.background = ResourcesUtils.getDrawable(mContext,R.drawable.me_cor4_stroke_99999)
        }else{
            tvAttention?.text = ResourcesUtils.getString(mContext,R.string.me_attention)
            tvAttention?.setTextColor(ResourcesUtils.getColor(mContext,R.color.me_ee4055))
            tvAttention?.background = ResourcesUtils.getDrawable(mContext,R.drawable.me_cor4_stroke_ee4055)
        }

        tvAttention?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The login state is read when the button is tapped, not at bind time, so logging
                // in after the list was shown takes effect without rebinding.
                val isLogin:Boolean = SPUtils.decodeBoolean("IS_LOGIN")!!
                if(!isLogin){
                    LoginUtil.initLogin(mContext)
                    return
                }
                onClick?.invoke(position,fansPage)
            }

        })
        // The avatar and the name run the same tracking call and route, passing fansUserId as the
        // string extra "userId".
        ivAvatar?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn(
                    "HX_400302",
                    "HX_4003",
                    "2",
                    "",
                    "",
                    "1"
                )
                ARouter.getInstance().build("/me/center").withString("userId",fansPage.fansUserId.toString()).navigation()

            }

        })
        // This handler repeats the avatar's handler, so tapping the name behaves the same way.
        userName?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                UACountUtil.NewCountBtn(
                    "HX_400302",
                    "HX_4003",
                    "2",
                    "",
                    "",
                    "1"
                )
                ARouter.getInstance().build("/me/center").withString("userId",fansPage.fansUserId.toString()).navigation()

            }

        })
    }
}
