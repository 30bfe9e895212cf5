/*
 * Lets link spans in a TextView take taps as the standard LinkMovementMethod does, but passes an
 * unhandled finger-up to the parent layout as a click. One lazily created instance is shared
 * through the companion object.
 */
package com.jalvanor.login.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

/**
 * 自定义LinkMovementMethod
 */
class CustomLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(
        widget: TextView, buffer: Spannable?,
        event: MotionEvent
    ): Boolean {
        val result = super.onTouchEvent(widget, buffer, event)
        // Only a release that the base method did not consume is forwarded, so a tap taken by a
        // link is not also a parent click.
        if (!result && event.action == MotionEvent.ACTION_UP) {
            val textViewParent = widget.parent
            if (textViewParent is ViewGroup) {
                return textViewParent.performClick()
            }
        }
        return result
    }

    companion object {
        private var sInstance: CustomLinkMovementMethod? = null
        val instance: CustomLinkMovementMethod?
            get() {
                if (sInstance == null) sInstance =
                    CustomLinkMovementMethod()
                return sInstance
            }
    }
}
