/*
 * Reads strings, colors, color state lists, drawables and dimensions by resource id; most lookups
 * use the application context's Resources, while colors and drawables go through ContextCompat
 * with the given context.
 */
package com.jalvanor.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 *
 * desc    : 本质是[Resources]相关的工具类
 */
object ResourcesUtils {
    fun getResources(context: Context): Resources {
        return context.applicationContext.resources
    }

    fun getString(context: Context?, @StringRes resId: Int): String {
        // A null context makes let return null, so !! throws NullPointerException; getColor,
        // getDrawable and getDimen behave the same way.
        return context?.let { getResources(it).getString(resId) }!!
    }

    @SuppressLint("ResourceType")
    fun getColor(context: Context?, @ColorRes resId: Int): Int {
        return context?.let { ContextCompat.getColor(context, resId) }!!
    }

    fun getColorStateList(context: Context, @ColorRes resId: Int): ColorStateList {
        // From API 23 the context's theme resolves theme attributes in the state list; older
        // versions use the overload without a theme.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getResources(context).getColorStateList(resId, context.theme)
        } else {
            getResources(context).getColorStateList(resId)
        }
    }

    @SuppressLint("ResourceType")
    fun getDrawable(context: Context?, @ColorRes resId: Int): Drawable {
        return context?.let { ContextCompat.getDrawable(context, resId) }!!
    }

    @SuppressLint("ResourceType")
    fun getDimen(context: Context?, @DimenRes resId: Int): Float {
        return context?.let { getResources(it).getDimension(resId) }!!
    }

}
