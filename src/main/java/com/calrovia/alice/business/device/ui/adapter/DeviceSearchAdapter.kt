/*
 * Lists devices found by a scan. Each row shows the product image, the product name, and the last
 * four hex characters of the MAC address. A "nearby" label appears only on the first row. The
 * checkbox is checked only on the row at selectPos.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.model.DeviceSearchModel
import com.calrovia.alice.ui.photo.GlideHelper

/**
 * 搜索设备列表
 */
class DeviceSearchAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.device_search_item) {

    /**
     * The selected row's adapter position, or null for no selection. Changing it does not rebind
     * any rows; the affected rows must be notified before their checkboxes update.
     */
    var selectPos: Int? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        convert(holder, item as DeviceSearchModel)
    }

    fun convert(holder: BaseViewHolder, item: DeviceSearchModel) {
        holder.setVisible(R.id.tv_nearby, holder.absoluteAdapterPosition == 0)
        GlideHelper.loadDevice(context, item.product.picUrl!!, holder.getView(R.id.iv_device))
        holder.setText(R.id.tv_name, item.product.name)
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and the row shows "EEFF". A MAC
        // with fewer than four characters left would make substring throw.
        val num = item.mac.replace(":", "").uppercase()
        holder.setText(R.id.tv_num, num.substring(num.length - 4))
        val cbSelect = holder.getView<CheckBox>(R.id.cb_select)
        cbSelect.isChecked = selectPos != null && selectPos!! == holder.absoluteAdapterPosition
    }
}
