/*
 * Base for popup windows that inflate a given layout, close on touches outside, and dim the
 * activity while they are open. showPopupDown lowers the screen alpha to 0.5 after showing. The
 * dismiss listener set in init restores it to 1, so every way of dismissing, including outside
 * taps, undoes the dimming.
 */
package com.calrovia.alice.ui.base

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import com.calrovia.alice.utils.ScreenUtils

abstract class BasePopupWindow(protected val act: Activity, layoutId: Int) :
    PopupWindow(act) {
    init {
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.contentView = LayoutInflater.from(act).inflate(layoutId, null)
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.setOnDismissListener { ScreenUtils.setScreenAlpha(act, 1f) }
    }

    open fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        // Turns a layout dimension into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any
        // other value becomes EXACTLY with its size bits kept, so MATCH_PARENT also maps to
        // EXACTLY.
        val mode: Int = if (measureSpec == WindowManager.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    /**
     * The window shown is targetView, which need not be this popup; only this popup is dismissed
     * first if it is showing, and the dimming is applied in every case.
     */
    open fun showPopupDown(targetView: PopupWindow, anchorView: View, xoff: Int, yoff: Int, gravity: Int) {
        if (this.isShowing) {
            this.dismiss()
        }
        PopupWindowCompat.showAsDropDown(
            targetView,
            anchorView,
            xoff,
            yoff,
            gravity
        )
        ScreenUtils.setScreenAlpha(act, 0.5f)
    }
    protected open fun hidePopup() {
        if (this.isShowing) {
            this.dismiss()
        }
    }
}
