package com.jalvanor.core.ui

import android.util.SparseArray
import android.view.View

/**
 * Caches the views of one item, so each id is looked up once.
 */
class BaseViewHolder(val convertView: View) {
    /**
     * An id that finds no view is not cached and is looked up again on each call.
     */
    private val views = SparseArray<View>()

    /** holder.get<TextView>(R.id.x) */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> get(viewId: Int): T =
        (views.get(viewId) ?: convertView.findViewById<View>(viewId)?.also { views.put(viewId, it) }) as T
}
