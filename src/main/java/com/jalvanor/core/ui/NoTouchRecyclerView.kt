package com.jalvanor.core.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A nested list (an image or tag grid inside an item) that takes no touches, so a tap reaches the
 * item that holds it.
 */
class NoTouchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Not intercepting leaves its children able to receive touches.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean = false

    /**
     * Returning false means the list never scrolls by touch and the event goes back to the parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean = false
}
