/*
 * Shows device settings as a list with several row types. The item type value picks one of five
 * layouts, keyed by the ordinals of the DeviceSettingLocation entries. Every row shows the setting
 * name from item.type. Rows whose layout has a switch and whose valueObj is a DeviceSwitchSetting
 * get the switch state from that object. A user toggle writes the new enable value back into the
 * object and then passes the item to valueChange.
 */
package com.calrovia.alice.business.device.ui.adapter

import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.enums.DeviceSettingLocation
import com.calrovia.alice.business.device.model.DeviceSettingItem
import com.calrovia.alice.sdk.setting.model.DeviceSwitchSetting

/**
 * 设备设置项列表
 */
class DeviceSettingAdapter : BaseMultiItemQuickAdapter<DeviceSettingItem, BaseViewHolder>() {

    /**
     * Called after the item's DeviceSwitchSetting has already been updated, so the receiver sees
     * the new value.
     */
    var valueChange: ((item: DeviceSettingItem) -> Unit)? = null

    init {
        // BaseMultiItemQuickAdapter picks the layout by each item's type value, so items must
        // report one of these ordinals.
        addItemType(DeviceSettingLocation.Top.ordinal, R.layout.setting_item_top)
        addItemType(DeviceSettingLocation.Center.ordinal, R.layout.setting_item_center)
        addItemType(DeviceSettingLocation.Bottom.ordinal, R.layout.setting_item_bottom)
        addItemType(DeviceSettingLocation.Single.ordinal, R.layout.setting_item_single)
        addItemType(DeviceSettingLocation.Switch.ordinal, R.layout.setting_item_switch)
    }

    public override fun convert(holder: BaseViewHolder, item: DeviceSettingItem) {
        holder.setText(R.id.tv_name, item.type.nameRes)
        // findViewById returns null on layouts without a switch. Those rows skip all switch
        // handling, whereas getView would throw.
        val switchBtn = holder.itemView.findViewById<SwitchCompat>(R.id.button_switch)
        // The listener is attached before isChecked is set below. The isPressed check keeps that
        // code-driven change from writing back to the item or firing valueChange.
        switchBtn?.setOnCheckedChangeListener { button, check ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            val switchObj = item.valueObj
            // Items whose valueObj is not a DeviceSwitchSetting ignore the toggle and send no
            // callback.
            if (switchObj is DeviceSwitchSetting) {
                switchObj.enable = check
                valueChange?.invoke(item)
            }
        }
        val switchObj = item.valueObj
        if (switchObj is DeviceSwitchSetting && switchBtn != null) {
            switchBtn.isChecked = switchObj.enable
        }
    }

}
