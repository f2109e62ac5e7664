/*
 * Binds device rows. Each row shows the product name, days since binding, and the product image.
 * Its look depends on the active flag and on the connection state from LSSDKHelper. A device that
 * is not active shows the activation hint whatever its connection state. A connected device shows
 * its battery, read from LSSettingWriter, and a connected label. Any other state shows the
 * disconnect panel: a spinner and a connecting or rebinding message while in progress, otherwise a
 * rebind or reconnect prompt. Five child views are registered so the host gets their clicks.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.ui.photo.GlideHelper

class DeviceAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.device_item) {

    init {
        // Clicks on these views reach the host through the child-click listener, not the
        // item-click listener.
        addChildClickViewIds(R.id.ly_disconnect, R.id.tv_health, R.id.tv_dial, R.id.tv_usage, R.id.tv_more_setting)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        convert(holder, item as DeviceEntity)
    }

    fun convert(holder: BaseViewHolder, item: DeviceEntity) {
        holder.setText(R.id.tv_name, item.productName)
        holder.setText(R.id.tv_bind_day, context.getString(R.string.device_has_bind_day, item.bindDays))
        // 显示设备图片
        val iconIv = holder.getView<ImageView>(R.id.iv_product)
        // A null picture throws NullPointerException here.
        GlideHelper.loadDevice(context, item.picture!!, iconIv)

        val state = LSSDKHelper.checkDeviceConnection(item)
        // The image is dimmed to 0.3 in every state except Connected, and this happens before the
        // active check.
        iconIv.alpha = if (state == DeviceState.Connected) 1F else 0.3F
        // For a device that is not active, the disconnect panel is reused to show the activation
        // prompt, and the spinner is hidden.
        if (!item.isActive) {
            holder.setGone(R.id.tv_battery, true)
            holder.setGone(R.id.tv_connected, true)
            holder.setVisible(R.id.ly_disconnect, true)
            holder.setGone(R.id.v_loading, true)
            val hintKeyId = R.string.device_active
            holder.setText(R.id.tv_connected_state, hintKeyId)
        } else {
            if (state == DeviceState.Connected) {
                // 已连接
                holder.setVisible(R.id.tv_battery, true)
                // getBattery may return null, and setBattery then hides the battery view.
                setBattery(holder.getView(R.id.tv_battery), LSSettingWriter.getBattery(item.mac))
                holder.setVisible(R.id.tv_connected, true)
                holder.setGone(R.id.ly_disconnect, true)
            } else {
                // 未链接
                holder.setGone(R.id.tv_battery, true)
                holder.setGone(R.id.tv_connected, true)
                holder.setVisible(R.id.ly_disconnect, true)
                if (state == DeviceState.Connecting) {
                    // setGone with false makes the spinner visible for the in-progress states.
                    holder.setGone(R.id.v_loading, false)
                    holder.setText(R.id.tv_connected_state, R.string.device_connecting)
                } else if (state == DeviceState.Rebind) {
                    holder.setGone(R.id.v_loading, false)
                    holder.setText(R.id.tv_connected_state, R.string.device_rebinding)
                } else {
                    holder.setGone(R.id.v_loading, true)
                    // Reset asks the user to rebind. Any other state that is not connected and not
                    // in progress asks to reconnect.
                    if (state == DeviceState.Reset) {
                        holder.setText(R.id.tv_connected_state, R.string.device_rebind)
                    } else {
                        holder.setText(R.id.tv_connected_state, R.string.device_reconnect)
                    }
                }
            }
        }
        // The usage entry is hidden when productModel is null or has no guide URL.
        holder.setGone(R.id.tv_usage, item.productModel?.guideUrl.isNullOrEmpty())
    }


    /**
     * Maps a battery percentage to an icon and a text color by falling thresholds. For example, 85
     * gives the 80 icon in white with text "85%", and 19 gives the 0 icon in orange. Values above
     * 100 fall into the 80 bucket, and negative values fall into the 0 bucket.
     */
    fun setBattery(v: TextView, battery: Int?) {
        val resId: Int
        val color: Int
        if (battery == null) {
            // INVISIBLE keeps the view's space in the layout. The early return leaves any earlier
            // text and icon on a reused view.
            v.visibility = View.INVISIBLE
            return
        } else {
            when {
                battery == 100 -> {
                    resId = R.drawable.ic_battery_100
                    color = Color.WHITE
                }
                battery >= 80 -> {
                    resId = R.drawable.ic_battery_80
                    color = Color.WHITE
                }
                battery >= 60 -> {
                    resId = R.drawable.ic_battery_60
                    color = Color.WHITE
                }
                battery >= 40 -> {
                    resId = R.drawable.ic_battery_40
                    color = Color.WHITE
                }
                battery >= 20 -> {
                    resId = R.drawable.ic_battery_20
                    color = Color.WHITE
                }
                else -> {
                    resId = R.drawable.ic_battery_0
                    // The low-battery color is taken from AppHolder.context rather than from the
                    // adapter's context.
                    color =  AppHolder.context.getColor(R.color.colorTextOrange)
                }
            }
        }
        v.text = "$battery%"
        v.setTextColor(color)
        v.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    }
}
