/*
 * Modal dialog holding a time wheel inflated from picker_time_wheel. On OK it reads the selected
 * hour, minute and second and passes them to the listener, if one is set.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.View
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.calrovia.alice.R

class TimePicker(activity: Activity) : ModalDialog(activity) {
    /**
     * Assigned in createBodyView, so onOk must not run before the body view exists.
     */
    lateinit var wheelLayout: TimeWheelLayout
    var onTimePickedListener : OnTimePickedListener? = null

    override fun createBodyView(): View {
        wheelLayout = object: TimeWheelLayout(activity){
            override fun provideLayoutRes(): Int {
                return R.layout.picker_time_wheel
            }
        }
        return wheelLayout
    }

    override fun onOk() {
        val h = wheelLayout.selectedHour
        val m = wheelLayout.selectedMinute
        val s = wheelLayout.selectedSecond
        onTimePickedListener?.onTimePicked(h, m, s)
    }

    /**
     * Cancel reports nothing to the listener.
     */
    override fun onCancel() {
    }
}
