/*
 * Sets the view's width from the height it is given and the drawable's aspect ratio, so the image
 * keeps its proportions. With no drawable it measures like a plain image view.
 */
package com.jalvanor.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * 等比例缩放宽高适应View
 */
class AutoHeightImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        val d = drawable
        if (d != null) {
            // 按图片宽高比, 由高度推算出宽度
            val ratio = d.minimumWidth.toFloat() / d.minimumHeight
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            // Example: a 200×100 drawable gives a ratio of 2.0, so a 150 px height gives an exact
            // width of 300 px. The height's measure spec is passed on unchanged.
            val width = (height * ratio).toInt()
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
