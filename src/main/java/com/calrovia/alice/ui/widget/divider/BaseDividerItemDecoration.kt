/*
 * getItemOffsets reserves a strip of size pixels beside each item, and onDraw fills that strip for
 * every attached child; both skip the same items through isLast. The Builder keeps the drawable,
 * colour and size, and each subclass passes itself as the builder type and fixes the orientation.
 * Its fields are read once, when the decoration is built.
 */
package com.calrovia.alice.ui.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider of size pixels after every item but the last, painted with the drawable if one was set,
 * else with the colour. Horizontal lines lie below items, vertical lines to their right.
 */
abstract class BaseDividerItemDecoration(builder: Builder<*>, private val horizontal: Boolean) :
    RecyclerView.ItemDecoration() {

    private val drawable: Drawable? = builder.drawable
    private val size = builder.size
    private val paint = Paint().apply { color = builder.color }
    private val bounds = Rect()

    /**
     * No room is reserved after the last item, so the list does not end with a gap.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) return
        if (horizontal) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            // Adding the translation moves the divider with a child that is translated, as during
            // item animations.
            val tx = child.translationX.toInt()
            val ty = child.translationY.toInt()
            if (horizontal) {
                bounds.set(child.left + tx, child.bottom + ty, child.right + tx, child.bottom + ty + size)
            } else {
                bounds.set(child.right + tx, child.top + ty, child.right + tx + size, child.bottom + ty)
            }
            if (drawable != null) {
                // The one drawable is stretched to each child's strip in turn.
                drawable.bounds = bounds
                drawable.draw(c)
            } else {
                c.drawRect(bounds, paint)
            }
        }
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // An item with NO_POSITION counts as last; with no adapter the limit is -1, so every item
        // counts as last and nothing is drawn.
        return position == RecyclerView.NO_POSITION || position >= (parent.adapter?.itemCount ?: 0) - 1
    }

    /**
     * B is the subclass's own builder, so chained calls return it and build() can follow; the cast
     * holds because each subclass passes itself as B.
     */
    @Suppress("UNCHECKED_CAST")
    abstract class Builder<B : Builder<B>>(private val context: Context) {
        internal var drawable: Drawable? = null
        /**
         * Without color(), the line is transparent; size defaults to 1 pixel.
         */
        internal var color = 0
        internal var size = 1

        fun drawable(resId: Int): B {
            drawable = ContextCompat.getDrawable(context, resId)
            return this as B
        }

        fun color(color: Int): B {
            this.color = color
            return this as B
        }

        fun size(px: Int): B {
            size = px
            return this as B
        }
    }
}
