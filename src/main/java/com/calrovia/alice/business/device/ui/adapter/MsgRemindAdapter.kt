/*
 * Shows message reminder types as rows whose itemType picks a top, centre, bottom or single
 * layout, each with a name, an icon and a switch. Taps on the switch reach the host through the
 * child click listener registered in init.
 */
package com.calrovia.alice.business.device.ui.adapter

import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.XXPermissions
import com.calrovia.alice.R
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.utils.PermissionUtils

class MsgRemindAdapter(val checkPermission: Boolean = true) : BaseMultiItemQuickAdapter<MsgRemindItem, BaseViewHolder>(null) {

    init {
        addItemType(0, R.layout.setting_remind_item_top)
        addItemType(1, R.layout.setting_remind_item_center)
        addItemType(2, R.layout.setting_remind_item_bottom)
        addItemType(3, R.layout.setting_remind_item_single)
        addChildClickViewIds(R.id.cb_open)
    }

    override fun convert(holder: BaseViewHolder, item: MsgRemindItem) {
        holder.setText(R.id.tv_name, item.type.title)
        // A supplied drawable wins over the type's icon, and ic_other is the fallback when the
        // type has none.
        if (item.icon != null) {
            holder.setImageDrawable(R.id.iv_icon, item.icon!!)
        } else {
            holder.setImageResource(R.id.iv_icon, item.type.icon?: R.mipmap.ic_other)
        }
        // With checkPermission on, calls and SMS show as on only when enabled and their
        // permissions are granted, so an enabled SMS reminder with permission denied shows off.
        holder.getView<SwitchCompat>(R.id.cb_open).isChecked = if (checkPermission) when (item.type) {
            MsgRemindType.IncomingCall ->
                item.enable && XXPermissions.isGranted(context, PermissionUtils.callPermissions)

            MsgRemindType.SMS ->
                item.enable && XXPermissions.isGranted(context, PermissionUtils.smsPermissions)

            else -> item.enable
        } else item.enable
    }
}
