/*
 * Provides a base dialog that back presses and outside taps cannot dismiss. It spans the full
 * width at content height, sits at the given gravity (centre by default) and dims what lies behind
 * to 0.4. When a subclass returns true from isHideBar, show hides the system bars after the dialog
 * appears.
 */
package com.calrovia.alice.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

abstract class BaseDialog(context: Context, themeResId: Int, private val gravity: Int = Gravity.CENTER) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(gravity)
            setDimAmount(0.4f)
        }
    }

    override fun show() {
        super.show()
        if (isHideBar()) {
            hideBar()
        }
    }


    fun hideBar() {
        // The window is non-focusable only while the system UI flags change, and focus is restored
        // right after.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Immersive sticky mode lets the bars reappear briefly on a swipe and then hide again.
        window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }


    open fun isHideBar(): Boolean {
        return false
    }


}
