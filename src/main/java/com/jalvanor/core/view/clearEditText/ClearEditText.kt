/*
 * Edit text that shows a clear icon in its right drawable slot only while it is focused and not
 * empty. The icon is rechecked after every text change, on each focus change and once at
 * construction. Lifting a finger over the icon's area empties the text, and the watcher then hides
 * the icon.
 */
package com.jalvanor.core.view.clearEditText

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.jalvanor.core.R

/**
 * An edit text that shows a clear icon at its end while it has text and focus; a tap on the icon
 * empties it.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), ClearEditTextInterface {

    /**
     * Bounds are set here because setCompoundDrawables draws each drawable with its current
     * bounds.
     */
    private val clearDrawable: Drawable? = ContextCompat.getDrawable(context, R.mipmap.core_edit_clear)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        // The left, top and bottom drawables are passed back unchanged, so ones set in the layout
        // stay.
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    override fun clearFoundtion() {
        setText("")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        // The hit zone runs from the icon's width inside the right padding to the edge. With width
        // 600, padding 20 and an icon of 40, an ACTION_UP at x ≥ 540 clears the text.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.bounds.width()) {
            clearFoundtion()
            return true
        }
        return super.onTouchEvent(event)
    }
}
