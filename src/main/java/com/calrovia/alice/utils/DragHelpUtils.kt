package com.calrovia.alice.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag to reorder in any direction and swipe sideways to remove, both off until enabled; the list
 * changes are left to the listener.
 */
class DragHelpUtils(private val listener: OnItemTouchCallbackListener) : ItemTouchHelper.Callback() {

    private var dragEnable = false
    private var swipeEnable = false

    interface OnItemTouchCallbackListener {
        fun onSwiped(adapterPosition: Int)

        fun onMove(srcPosition: Int, targetPosition: Int): Boolean

        /**
         * A drag or swipe has ended.
         */
        fun clearView()
    }

    fun setDragEnable(enable: Boolean) {
        dragEnable = enable
    }

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
    }

    override fun isLongPressDragEnabled() = dragEnable

    override fun isItemViewSwipeEnabled() = swipeEnable

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return listener.onMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwiped(viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.clearView()
    }
}
