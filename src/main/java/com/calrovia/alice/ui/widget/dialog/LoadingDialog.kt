/*
 * Shows a loading dialog styled by R.style.LoadingDialog, with a GIF loaded through GlideHelper
 * and the window shrunk to fit its content.
 */
package com.calrovia.alice.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.calrovia.alice.R
import com.calrovia.alice.databinding.DialogWindowLoadingBinding
import com.calrovia.alice.ui.base.BaseDialog
import com.calrovia.alice.ui.photo.GlideHelper

class LoadingDialog(context: Context) : BaseDialog(context, R.style.LoadingDialog) {

    /**
     * This is assigned only in onCreate, so reading it before the dialog is created throws.
     */
    lateinit var binding: DialogWindowLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogWindowLoadingBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        GlideHelper.loadGif(context, R.mipmap.loading, binding.loading)

        // Copying the current attributes keeps whatever the style set and overrides only the width
        // and height.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
    }
}
