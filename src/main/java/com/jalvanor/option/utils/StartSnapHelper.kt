/*
 * Snap helper for linear lists that settles the chosen item against the list's start padding
 * instead of its centre. findSnapView picks the item, and calculateDistanceToFinalSnap says how
 * far to scroll it there. A null pick near the end leaves the list where it stopped.
 */
package com.jalvanor.option.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 左对齐的SnapHelper：滑动停下时让卡片的起始边对齐列表的起始边
 */
class StartSnapHelper : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        // Decorated edges include decoration offsets. An item whose left is at 30 with padding 16
        // scrolls 14 px forward.
        if (layoutManager.canScrollHorizontally()) out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft
        if (layoutManager.canScrollVertically()) out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.paddingTop
        return out
    }

    /**
     * The first visible card when at least half of it shows, else the next one; none once the
     * last card is fully shown.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        val first = manager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) return null
        val view = manager.findViewByPosition(first) ?: return null
        val horizontal = manager.canScrollHorizontally()
        val shown = if (horizontal) manager.getDecoratedRight(view) else manager.getDecoratedBottom(view)
        val size = if (horizontal) manager.getDecoratedMeasuredWidth(view) else manager.getDecoratedMeasuredHeight(view)
        // shown is where the first item ends. For an item 300 wide, an end at 160 keeps it, and an
        // end at 100 picks the next item.
        return if (shown >= size / 2) view else manager.findViewByPosition(first + 1)
    }
}
