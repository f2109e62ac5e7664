/*
 * Shows a dialog pinned full-width to the bottom of the screen and, while it is visible, lays a
 * separate half-transparent mask view over the activity window. In onCreate the class registers
 * itself as its own show and dismiss listener, so showing calls addMaskView and dismissing calls
 * removeMaskView. The mask is added straight to the activity's window manager with the activity's
 * window token, and its height stops above the navigation bar.
 */
package com.calrovia.alice.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.github.gzuliyujiang.dialog.DialogLog
import com.calrovia.alice.R

abstract class BasePopWindow(
    protected val activity: Activity
) : BaseDialog(activity, R.style.PopDialog), DialogInterface.OnShowListener,
    DialogInterface.OnDismissListener {
    /**
     * Holds the mask created by addMaskView and stays null until then; removeMaskView does not set
     * it back to null after removing it.
     */
    protected var maskView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registers this instance as the listener; a subclass that later calls
        // setOnShowListener or setOnDismissListener replaces it, and the mask is then no longer
        // added or removed.
        super.setOnShowListener(this)
        super.setOnDismissListener(this)
        val params = WindowManager.LayoutParams()
        // Copying the current attributes first keeps the settings from the dialog's theme, so only
        // width and height change.
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setGravity(Gravity.BOTTOM)
    }

    @SuppressLint("WrongConstant", "InflateParams")
    protected open fun addMaskView() {
        //在 Activity 窗口上添加半透明遮罩层（不覆盖底部导航栏）
        try {
            // The dialog's own dimming is turned off because the mask does the darkening instead.
            window!!.setDimAmount(0f)
            val params = WindowManager.LayoutParams()
            params.width = WindowManager.LayoutParams.MATCH_PARENT

            val point = Point()
            activity.windowManager.defaultDisplay.getRealSize(point)
            val resourceId = activity.resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            )//底部导航栏高度
            // Example: a real display height of 2400 px with a 126 px navigation bar gives a 2274
            // px mask anchored at the top, which leaves the bar uncovered.
            params.height = point.y - activity.resources.getDimensionPixelSize(resourceId)
            params.gravity = Gravity.TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            params.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            params.format = PixelFormat.TRANSLUCENT
            // The token ties the panel to the activity window; if it is missing, addView throws,
            // and the catch below only logs the error.
            params.token = activity.window.decorView.windowToken
            params.softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            maskView = View(activity)
            maskView!!.setBackgroundColor(0x7f000000)
            maskView!!.fitsSystemWindows = false
            // Back presses that reach the mask dismiss the dialog, and onDismiss then removes the
            // mask as well.
            maskView!!.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            activity.windowManager.addView(maskView, params)
            DialogLog.print("dialog add mask view")
        } catch (e: Throwable) {
            DialogLog.print(e)
        }
    }

    fun removeMaskView() {
        if (maskView == null) {
            DialogLog.print("mask view is null")
            return
        }
        try {
            // The mask is detached synchronously; any error, such as a mask that was already
            // removed, is only logged.
            activity.windowManager.removeViewImmediate(maskView)
            DialogLog.print("dialog remove mask view")
        } catch (e: Throwable) {
            DialogLog.print(e)
        }
    }

    override fun onShow(dialog: DialogInterface) {
        addMaskView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        removeMaskView()
    }

}
