/*
 * Presents a phone number in a ModalDialog from the AndroidPicker library. Tapping the number
 * passes its text to callClick and then closes the dialog. The library's own ok and cancel views
 * are hidden, so only the body's views respond.
 */
package com.calrovia.alice.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.github.gzuliyujiang.dialog.ModalDialog
import com.calrovia.alice.databinding.DialogCallPhoneBinding

class CallPhoneDialog(activity: Activity) : ModalDialog(activity) {

    /**
     * Set only in createBodyView, and lateinit throws if it is read before that.
     */
    lateinit var binding: DialogCallPhoneBinding

    override fun createBodyView()= DialogCallPhoneBinding.inflate(LayoutInflater.from(activity)).run {
        binding = this
        tvContent.setOnClickListener {
            callClick?.invoke(tvContent.text.toString())
            dismissSafe()
        }
        tvCancel.setOnClickListener {
            dismissSafe()
        }
        root
    }

    override fun initView() {
        super.initView()
        cancelView?.visibility = View.INVISIBLE
        okView?.visibility = View.INVISIBLE
    }

    var callClick: ((String) -> Unit)? = null

    override fun onCancel() {
    }

    override fun onOk() {
    }
}
