/*
 * The Builder collects a height in dp and a colour; build() hands them to the private constructor,
 * which converts the height to pixels once. getItemOffsets reserves that height below each item
 * and onDraw fills the same strip, both skipping the last item and items with NO_POSITION.
 */
package com.calrovia.alice.ui.widget.divider

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.utils.ScreenUtils

/**
 * A gap of height dp below every item of a vertical list but the last, filled with colour.
 */
class CustomItemDecoration private constructor(heightDp: Float, color: Int) : RecyclerView.ItemDecoration() {

    /**
     * The height is converted once and truncated to whole pixels; the Builder defaults of 0 dp and
     * colour 0 give no visible gap.
     */
    private val height = ScreenUtils.dp2px(heightDp).toInt()
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter, itemCount is 0, the limit is -1 and no item gets an offset.
        if (position != RecyclerView.NO_POSITION && position < (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.set(0, 0, 0, height)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= (parent.adapter?.itemCount ?: 0) - 1) continue
            // The strip uses the child's layout bounds as they are, starting at its bottom edge.
            c.drawRect(
                child.left.toFloat(), child.bottom.toFloat(),
                child.right.toFloat(), (child.bottom + height).toFloat(), paint
            )
        }
    }

    class Builder {
        private var height = 0f
        private var color = 0

        fun height(dp: Float): Builder {
            height = dp
            return this
        }

        fun color(color: Int): Builder {
            this.color = color
            return this
        }

        fun build() = CustomItemDecoration(height, color)
    }
}
