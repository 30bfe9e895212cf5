/*
 * Shows centred short toasts built from custom layouts, either as text alone or as an icon chosen
 * by a status code with fallback text. Both show methods and cancelToast share the single mToast
 * field. Each show cancels the toast held there, then creates and stores a new one, so a new
 * message replaces the last one instead of waiting behind it. cancelToast dismisses whichever
 * toast was stored last.
 */
package com.jalvanor.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jalvanor.core.R

/**
 * 仿iOS系统风格Toast
 */

object FollowIosToast {
    /**
     * These are the status codes for myToastWithImg's type. They pick the icon and, when no text
     * is given, the default message.
     */
    const val NET_ERROR = 1
    const val SERVER_ERROR = 2
    const val ERROR = 0
    const val INF = -1
    const val SUCCESS = 3

    /**
     * Holds the last toast shown by either method, so the next call or cancelToast can cancel it.
     * It is null until the first show.
     */
    private var mToast: Toast? = null

    fun myToast(context: Context?, str: String?) {
        // Null or empty text shows nothing and leaves any toast already on screen in place.
        if (TextUtils.isEmpty(str)) {
            return
        }
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.core_ios_toast, null)//自定义布局
        val tv = view.findViewById<TextView>(R.id.textView)
        mToast?.cancel()
        tv.text = str
        mToast = Toast(context)
        mToast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER, 0, 0)
        mToast!!.duration = Toast.LENGTH_SHORT
        mToast!!.view = view
        mToast!!.show()
    }


    fun myToastWithImg(context: Context, str: String?, type: Int) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.core_ios_toast_with_img, null)//自定义布局
        val tv_toast = view.findViewById<TextView>(R.id.tv_toast)
        val img_toast = view.findViewById<ImageView>(R.id.img_toast)

        mToast?.cancel()

        var my_image: Drawable? = null
        var my_string: String? = null
        // NET_ERROR, SERVER_ERROR and any unknown type all get the network icon.
        when (type) {
            SUCCESS ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_success)
            ERROR ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_fail)
            NET_ERROR ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_net)
            SERVER_ERROR ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_net)
            INF ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_alarm)

            else ->
                my_image = ContextCompat.getDrawable(context, R.mipmap.core_toast_net)
        }

        // With no text, the message comes from the type: SUCCESS and NET_ERROR have their own
        // messages, and every other type, INF included, gets the server-error message.
        if (str.isNullOrEmpty()) {
            when (type) {
                SUCCESS -> my_string = "请求成功"
                NET_ERROR -> my_string = "网络不稳定,请稍后重试"
                else -> my_string = "服务器开了会小差,请稍后重试"
            }
        } else {
            my_string = str
        }

        img_toast.setImageDrawable(my_image)
        tv_toast.text = my_string

        mToast = Toast(context)
        mToast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER, 0, 0)
        mToast!!.duration = Toast.LENGTH_SHORT
        mToast!!.view = view
        mToast!!.show()
    }


    fun cancelToast(){
        mToast?.cancel()
    }

}
