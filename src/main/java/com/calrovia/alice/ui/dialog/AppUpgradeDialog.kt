/*
 * Shows an upgrade prompt whose label depends on type: onCreate inflates the layout once, wires
 * the close and confirm buttons, then calls refresh to fill in the text. Set type and appVersion
 * before showing, or call refresh again after changing them. Before onCreate, refresh does nothing
 * because binding is still null.
 */
package com.calrovia.alice.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.databinding.DialogAppUpgradeBinding
import com.calrovia.alice.ui.base.BaseDialog

class AppUpgradeDialog(context: Context) : BaseDialog(context, R.style.Dialog) {
    private var binding: DialogAppUpgradeBinding? = null
    var appVersion: String? = null
    var type = 1 //1 app版本，2设备版本
    var okClick: (() -> Unit)? = null
    var cancelClick: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating only while binding is null keeps the same views if onCreate runs again.
        if (binding == null) {
            binding = DialogAppUpgradeBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        }
        setContentView(binding!!.root)
        // Both buttons dismiss the dialog before invoking their callback.
        binding?.ivDel?.setOnClickListener {
            dismiss()
            cancelClick?.invoke()
        }
        binding?.btnOk?.setOnClickListener {
            dismiss()
            okClick?.invoke()
        }
        refresh()
    }

    fun refresh() {
        if (1 == type) {
            binding?.tvNum?.text = context.getString(R.string.str_app_new_version)
            binding?.tvContent?.visibility = View.INVISIBLE
        } else {
            binding?.tvNum?.text = context.getString(R.string.str_device_new_version) + appVersion
            binding?.tvContent?.visibility = View.VISIBLE
        }
    }
}
