/*
 * Converts dp to pixels and reads the screen size in pixels; a null context throws.
 */
package com.jalvanor.core.util

import android.content.Context

object DensityUtils {

    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        // 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dp2px(context: Context?, dpValue: Float): Int = dip2px(context, dpValue)

    fun getScreenWidth(context: Context?): Int = context!!.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context?): Int = context!!.resources.displayMetrics.heightPixels
}
