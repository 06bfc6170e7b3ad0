/*
 * Adds dp-based gaps around RecyclerView items: spacing is converted to pixels once at
 * construction, and getItemOffsets sets each edge of an item from its position, its orientation
 * and, for grids, its span. Grid items take full spacing on outer edges and half on inner edges,
 * so two neighbours together make one full gap. includeFirstEdge and includeLastEdge decide
 * whether the first and last row or item gets a leading or trailing gap.
 */
package com.zenrivo.watermark.donate.utility

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    context: Context,
    horizontal: Int,
    vertical: Int = horizontal,
    private val includeFirstEdge: Boolean = true,
    private val includeLastEdge: Boolean = true
) : RecyclerView.ItemDecoration() {
    private val horizontalSpacing = dpToPx(context, horizontal)
    private val verticalSpacing = dpToPx(context, vertical)

    /**
     * Converts dp to pixels with the display density and truncates, so 5 dp at density 2.75 gives
     * 13.75 and then 13.
     */
    private fun dpToPx(context: Context, value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no layout manager it returns before setting any edge.
        val layoutManager = parent.layoutManager ?: return
        val itemCount = layoutManager.itemCount
        val position = layoutManager.getPosition(view)
        // GridLayoutManager is also a LinearLayoutManager, so the grid check must come first or
        // grids would get linear offsets.
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            val spanSizeLookup = layoutManager.spanSizeLookup
            val spanSize = spanSizeLookup.getSpanSize(position)
            val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
            val spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount)
            // Only items in the same span group as the final item count as last: with 7 items in 3
            // single spans, item 6 is alone in group 2.
            val lastSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount)
            when (layoutManager.orientation) {
                RecyclerView.VERTICAL -> {
                    outRect.left = if (spanIndex == 0) horizontalSpacing else horizontalSpacing / 2
                    outRect.top = if (spanGroupIndex > 0 || includeFirstEdge) verticalSpacing else 0
                    // An item ends the row when its last span is the final one; for example, an
                    // item of size 2 at index 1 of 3 spans.
                    outRect.right =
                        if (spanIndex == spanCount - spanSize) horizontalSpacing else horizontalSpacing / 2
                    outRect.bottom =
                        if (spanGroupIndex == lastSpanGroupIndex && includeLastEdge) verticalSpacing else 0
                }
                RecyclerView.HORIZONTAL -> {
                    outRect.left = if (spanGroupIndex > 0 || includeFirstEdge) horizontalSpacing else 0
                    outRect.top = if (spanIndex == 0) verticalSpacing else verticalSpacing / 2
                    outRect.right = if (spanGroupIndex == lastSpanGroupIndex && includeLastEdge) horizontalSpacing else 0
                    outRect.bottom = if (spanIndex == spanCount - spanSize) verticalSpacing else verticalSpacing / 2
                }
            }
        } else if (layoutManager is LinearLayoutManager) {
            when (layoutManager.getOrientation()) {
                RecyclerView.HORIZONTAL -> {
                    outRect.left = if (position > 0 || includeFirstEdge) horizontalSpacing else 0
                    outRect.right = if (position == itemCount - 1 && includeLastEdge) horizontalSpacing else 0
                    outRect.top = verticalSpacing
                    outRect.bottom = verticalSpacing
                }
                RecyclerView.VERTICAL -> {
                    outRect.left = horizontalSpacing
                    outRect.right = horizontalSpacing
                    outRect.top = if (position > 0 || includeFirstEdge) verticalSpacing else 0
                    outRect.bottom = if (position == itemCount - 1 && includeLastEdge) verticalSpacing else 0
                }
            }
        }
    }

}
