package com.calrovia.alice.ui.widget.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Equal space of spacePx around and between the cells of a grid or staggered grid, above each
 * item. Full-span items get the outer space only.
 */
class GridSpaceItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    private var startNoSpace = 0
    private var endNoSpace = 0

    /**
     * The first start items and the last end items (e.g. header and footer views) get no space.
     */
    fun setNoShowSpace(start: Int, end: Int): GridSpaceItemDecoration {
        startNoSpace = start
        endNoSpace = end
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position < startNoSpace || position >= count - endNoSpace) {
            outRect.set(0, 0, 0, 0)
            return
        }
        var spanCount = 1
        var spanIndex = 0
        var fullSpan = false
        val params = view.layoutParams
        when (val manager = parent.layoutManager) {
            is StaggeredGridLayoutManager -> {
                spanCount = manager.spanCount
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    spanIndex = params.spanIndex
                    fullSpan = params.isFullSpan
                }
            }

            is GridLayoutManager -> {
                spanCount = manager.spanCount
                if (params is GridLayoutManager.LayoutParams) {
                    spanIndex = params.spanIndex
                    fullSpan = params.spanSize == spanCount
                }
            }
        }
        if (fullSpan) {
            outRect.set(spacePx, spacePx, spacePx, 0)
        } else {
            // Every column loses the same width: the outer edges and each gap are all spacePx.
            outRect.set(
                spacePx - spanIndex * spacePx / spanCount,
                spacePx,
                (spanIndex + 1) * spacePx / spanCount,
                0
            )
        }
    }
}
