/*
 * Holds the on/off choice for temperature control and wraps it for a device as an
 * ATConfigItemSetting containing one ATTemperatureState. Parceling stores the flag as a single
 * int, which CREATOR reads back in the same order.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATTemperatureState
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.squareup.moshi.JsonClass

/**
 * 温度控制设置
 */
@JsonClass(generateAdapter = true)
class SetTemperatureControl(override var enable: Boolean) : DeviceSwitchSetting(enable) {

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        // The device setting takes a list of config items, so the single temperature state goes
        // into a one-element list.
        val settings = listOf(
            ATTemperatureState(enable)
        )
        return ATConfigItemSetting(settings)
    }

    override fun toString(): String {
        return "SetTemperatureControl(enable=${enable})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 for true and 0 for false, and any non-zero value reads back as true.
        parcel.writeInt(if (enable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SetTemperatureControl> {
        override fun createFromParcel(parcel: Parcel): SetTemperatureControl {
            return SetTemperatureControl(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SetTemperatureControl?> {
            return arrayOfNulls(size)
        }
    }
}
