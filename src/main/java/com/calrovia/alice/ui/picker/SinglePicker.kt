/*
 * Option picker whose body is a SingleWheelLayout with the PickerDefault wheel style.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.View
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.calrovia.alice.R

class SinglePicker<T>(activity: Activity): OptionPicker(activity) {
    override fun createBodyView(): View {
        // Replaces the library's default wheel layout. The returned view becomes the dialog body.
        wheelLayout = SingleWheelLayout(activity).apply {
            wheelView.setStyle(R.style.PickerDefault)
        }
        return wheelLayout
    }
}
