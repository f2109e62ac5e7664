/*
 * Builds a bottom-gravity dialog that previews a dial image and asks whether to replace it.
 * Builder.create inflates the layout, loads the image, and wires the cancel and confirm views.
 * Confirm reports the bean's index to replaceClick.
 */
package com.calrovia.alice.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.calrovia.alice.R
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.databinding.DialogReplaceDialsBinding
import com.calrovia.alice.ui.base.BaseDialog
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale

/**
 * 编辑表盘
 */
class ReplaceDialsDialog(context: Context, gravity: Int = Gravity.BOTTOM) : BaseDialog(context, R.style.Dialog, gravity) {

    class Builder(val context: Context, val bean: DialsBean) {
        var replaceClick: ((Int) -> Unit)? = null

        /**
         * Returns the builder itself so calls can chain, as in Builder(ctx, bean).replaceClick {
         * }.create().
         */
        fun replaceClick(l: (Int) -> Unit) = this.let {
            this.replaceClick = l
            it
        }

        fun create(): ReplaceDialsDialog {
            val binding =
                DialogReplaceDialsBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            val dialog = ReplaceDialsDialog(context)
            dialog.setContentView(binding.root)
            // When uiImageUrl is null, no image is loaded.
            bean.uiImageUrl?.let { GlideHelper.loadDevice(context, it, binding.ivImg) }
            binding.tvCancel.run {
                addClickScale()
                setOnClickListener {
                    dialog.dismiss()
                }
            }

            binding.tvOk.run {
                addClickScale()
                setOnClickListener {
                    dialog.dismiss()
                    // replaceClick is read at tap time, so a callback set after create still
                    // fires. bean.index must be non-null here, or !! throws.
                    replaceClick?.invoke(bean.index!!)
                }
            }
            return dialog
        }
    }

}
