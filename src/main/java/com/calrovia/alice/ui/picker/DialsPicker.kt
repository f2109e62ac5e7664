/*
 * Bottom-anchored, full-width popup that lists DialsBean items in a horizontal row and lets a tap
 * mark exactly one of them as selected. The caller fills the row with setDefaultValue and listens
 * through selectCallback. OK passes a new list holding the same beans, with their select flags as
 * the user left them. Cancel passes null instead. Both buttons dismiss the popup.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.databinding.PickerDialsBinding
import com.calrovia.alice.ui.base.BasePopWindow

class DialsPicker(activity: Activity): BasePopWindow(activity) {
    /**
     * Inflated on first access, which is onCreate; the lazy is unsynchronized.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        PickerDialsBinding.inflate(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    }
    val adapter = DialsPickerAdapter()
    var selectCallback: ((MutableList<DialsBean>?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is added before the window attributes are changed.
        addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        initUI()

        // The current window attributes are copied so that only width, height and gravity change.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setGravity(Gravity.BOTTOM)
    }

    fun initUI() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach { it.select = false }
            adapter.getItem(position).select = true
            adapter.notifyDataSetChanged()
        }
        binding.btnCancel.setOnClickListener {
            // Cancel dismisses before calling back, and OK calls back before dismissing.
            this.dismiss()
            selectCallback?.invoke(null)
        }
        binding.btnOk.setOnClickListener {
            // toMutableList gives the caller its own list, but the DialsBean objects, including
            // their select flags, are the ones held by the adapter.
            selectCallback?.invoke(adapter.data.toMutableList())
            this.dismiss()
        }
    }

    /**
     * Replaces the adapter's data; the select flags already in the beans decide which item starts
     * checked.
     */
    fun setDefaultValue(list: MutableList<DialsBean>) {
        adapter.setList(list)
    }

}
