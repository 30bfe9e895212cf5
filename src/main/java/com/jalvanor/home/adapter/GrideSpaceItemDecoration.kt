package com.jalvanor.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：列与列之间 spaceHorizontal，行与行之间 spaceVertical，外边不留空
 */
class GrideSpaceItemDecoration(
    private val spaceHorizontal: Int,
    private val spaceVertical: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // each cell gives up an equal share of the gaps of its row
        outRect.left = column * spaceHorizontal / spanCount
        outRect.right = spaceHorizontal - (column + 1) * spaceHorizontal / spanCount
        outRect.top = if (position < spanCount) 0 else spaceVertical
    }
}
