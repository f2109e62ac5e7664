/*
 * Option wheel layout that inflates picker_single_wheel in place of the parent's layout. It
 * applies the PickerDefault style to its wheel once the parent has initialised.
 */
package com.calrovia.alice.ui.picker

import android.content.Context
import android.util.AttributeSet
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.calrovia.alice.R

class SingleWheelLayout : OptionWheelLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInit(context: Context) {
        super.onInit(context)
        // Styling comes after super.onInit, so it overrides whatever style the parent applied.
        wheelView.setStyle(R.style.PickerDefault)
    }

    override fun provideLayoutRes() = R.layout.picker_single_wheel
}
