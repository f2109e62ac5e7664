/*
 * Shows a modal sheet with take-photo, select-picture and cancel rows. Each row runs its callback,
 * if one is set, and then closes the dialog. The dialog's own OK and Cancel buttons are hidden, so
 * all user actions go through these rows.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.github.gzuliyujiang.dialog.ModalDialog
import com.calrovia.alice.databinding.PikcerPhotoBinding

class PhotoPicker(activity: Activity) : ModalDialog(activity) {
    var takePhoto: (() -> Unit)? = null
    var selectPicture: (() -> Unit)? = null

    /**
     * Assigned only in createBodyView, so reading it before the body view is created throws.
     */
    lateinit var binding: PikcerPhotoBinding

    override fun createBodyView(): View {
        binding = PikcerPhotoBinding.inflate(LayoutInflater.from(activity))
        binding.tvTakePhoto.setOnClickListener {
            takePhoto?.invoke()
            dismissSafe()
        }
        binding.tvSelectPicture.setOnClickListener {
            selectPicture?.invoke()
            dismissSafe()
        }
        binding.tvCancel.setOnClickListener {
            dismissSafe()
        }
        return binding.root
    }

    override fun initView() {
        super.initView()
        // INVISIBLE hides the built-in buttons but keeps the space they take in the layout.
        cancelView?.visibility = View.INVISIBLE
        okView?.visibility = View.INVISIBLE
    }

    /**
     * Left empty because the hidden OK button never triggers an action here.
     */
    override fun onOk() {
    }

    override fun onCancel() {
    }
}
