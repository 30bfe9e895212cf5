/*
 * Provides the seek bar that the slide dialog drives. Every constructor runs init, which prepares
 * a Paint with a set color and 30 px text size. Touch dispatch and drawing defer to
 * AppCompatSeekBar.
 */
package com.jalvanor.login.view.slideimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatSeekBar

class VerificationSeekBar : AppCompatSeekBar {
    private var mPaint: Paint? = null
    private val textStr: String = "向右滑动滑块填充拼图"
    private val text: String = "向右滑动滑块填充拼图"

    private fun init() {
        mPaint = Paint()
        mPaint!!.color = Color.parseColor("#67717A") //设置提示文本的颜色
        mPaint!!.textSize = 30f
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        init()
    }
}
