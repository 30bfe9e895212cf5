/*
 * Binds each followed-user row to an avatar, a name and a follow-state button, taking the item for
 * each position from the inherited mList. The button's look comes from two flags on each
 * FollowPage: isOneself hides the button, and otherwise followed chooses a grey "already followed"
 * style or a red "follow" style. Taps on the button pass a login check before reaching the onClick
 * callback that the owner assigns. Taps on the avatar or name open the user centre route.
 */
package com.jalvanor.me.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.me.model.FollowPage
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.me.R
import de.hdodenhof.circleimageview.CircleImageView

class MeFollowAdapter constructor(context: Context) :
    CommonRecyclerAdapter<FollowPage>(context) {

    override fun onDirection(): Int {
        return 0
    }
    //定义点击事件
    var onClick: ((pos: Int, data: FollowPage) -> Unit)? = null

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.me_follow_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val imgAvater = holder?.get<CircleImageView>(R.id.img_avater)
        val tvUserName = holder?.get<TextView>(R.id.tv_user_name)
        val tvAttention = holder?.get<TextView>(R.id.tv_attention)
        val data = mList[position]
        // The portrait is handed to Glide only when it is neither null nor empty, so a blank URL
        // never starts a load.
        data.followPortrait?.let {
            if (!it.isNullOrEmpty()){
                GlideUtils.loadImageView(mContext, data.followPortrait, imgAvater!!)
            }
        }
        tvUserName?.text = data.followName
        // Visibility is reset first because holders are recycled. A holder that last showed the
        // user's own entry left the button GONE, and without this reset every later row bound to
        // that holder would keep it hidden.
        tvAttention?.visibility = View.VISIBLE
        if (data.isOneself){
            tvAttention?.visibility = View.GONE
        }else if(data.followed){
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
                // A logged-out user is sent to login and the callback is skipped, so the owner's
                // onClick runs only while the stored IS_LOGIN flag is true.
                if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                    LoginUtil.initLogin(mContext)
                    return
                }
                // The position and FollowPage passed to the callback are the ones captured when
                // this row was bound.
                onClick?.invoke(position, data)
            }
        })

        imgAvater?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The avatar and name listeners do the same thing: each opens /me/center with the
                // followed user's id, converted to a string, as the userId extra.
                ARouter.getInstance().build("/me/center")
                    .withString(
                        "userId",data.followUserId.toString()
                    )
                    .navigation()
            }

        })
        tvUserName?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/me/center")
                    .withString(
                        "userId",data.followUserId.toString()
                    )
                    .navigation()
            }

        })
    }

}
