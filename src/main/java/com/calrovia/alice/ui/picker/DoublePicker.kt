/*
 * Modal dialog holding a DoubleWheelLayout whose two wheels use the PickerDefault style. On OK it
 * hands the item currently shown on each wheel to onSelectedListener, and cancel does nothing.
 * setData and setDefaultValue forward to wheelLayout, which is lateinit and assigned in
 * createBodyView, so they work only after the body view exists.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.View
import com.github.gzuliyujiang.dialog.ModalDialog
import com.calrovia.alice.R

class DoublePicker(activity: Activity) : ModalDialog(activity) {
    var onSelectedListener: ((Any, Any) -> Unit)? = null
    lateinit var wheelLayout: DoubleWheelLayout

    override fun createBodyView(): View {
        wheelLayout = DoubleWheelLayout(activity)
        wheelLayout.firstWheelView.setStyle(R.style.PickerDefault)
        wheelLayout.secondWheelView.setStyle(R.style.PickerDefault)
        return wheelLayout
    }

    override fun onOk() {
        val firstItem = wheelLayout.firstWheelView.currentItem
        val secondItem = wheelLayout.secondWheelView.currentItem
        // Both current items are asserted non-null before the listener is called.
        onSelectedListener?.invoke(firstItem!!, secondItem!!)
    }

    override fun onCancel() {}

    fun setData(first: MutableList<*>, second: MutableList<*>) {
        wheelLayout.setData(first, second)
    }

    /**
     * Despite the names, these are item values: the layout finds their positions by equality.
     */
    fun setDefaultValue(index1: Any?, index2: Any?) {
        wheelLayout.setDefaultValue(index1, index2)
    }
}
