package com.jalvanor.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * A thin page-loading bar: the first progress percent of its width is drawn in its colour.
 */
class ProgressView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = 0

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Out-of-range values are clamped: 150 draws the full width, -5 draws nothing.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At width 400 and progress 25 the bar is 100 px wide.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
