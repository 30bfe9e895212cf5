package com.jalvanor.core.ui

import android.util.SparseArray
import android.view.View

/**
 * Caches the views of one item, so each id is looked up once.
 */
class BaseViewHolder(val convertView: View) {
    private val views = SparseArray<View>()

    /** holder.get<TextView>(R.id.x), or holder.get(R.id.x) as TextView. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> get(viewId: Int): T =
        (views.get(viewId) ?: convertView.findViewById<View>(viewId)?.also { views.put(viewId, it) }) as T

    /**
     * The index form, holder[R.id.x] as TextView: it returns the view untyped for the caller's cast
     * (Kotlin can't infer get's type from a cast on an index). Only R.id.x is read.
     */
    operator fun get(viewId: Int, vararg unused: Int): View? = get<View>(viewId)
}
