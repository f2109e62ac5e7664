/*
 * Popup that takes no focus and ignores outside touches. Tapping ll_layout runs the callback first
 * and then hides the popup.
 */
package com.calrovia.alice.ui.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.calrovia.alice.R
import com.calrovia.alice.ui.base.BasePopupWindow

class HomeScanHelpPopup(act: Activity, layoutResId: Int, call: () -> Unit) : BasePopupWindow(act, layoutResId) {

    init {
        isFocusable = false
        isOutsideTouchable = false
        contentView.findViewById<LinearLayout>(R.id.ll_layout).setOnClickListener {
            call()
            hidePopup()
        }
    }

    /**
     * Passes the spec unchanged to the base implementation.
     */
    override fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        return super.makeDropDownMeasureSpec(measureSpec)
    }
}
