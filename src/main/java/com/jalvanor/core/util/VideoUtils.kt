package com.jalvanor.core.util

import android.view.View
import android.view.ViewGroup

/**
 * A null view, or one without a ViewGroup parent, is left as it is.
 */
object VideoUtils {
    /**
     * Detaches a reused player view from its current container before it is added to another.
     */
    fun removeViewFormParent(v: View?) {
        (v?.parent as? ViewGroup)?.removeView(v)
    }
}
