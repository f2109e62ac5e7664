/*
 * Shows a short toast, from a string resource or a plain string, built on the application context
 * of the context passed in.
 */
package com.calrovia.alice.ui.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
