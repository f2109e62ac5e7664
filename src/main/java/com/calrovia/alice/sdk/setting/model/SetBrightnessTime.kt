/*
 * Carries a time value with no default and converts it into an ATConfigItemSetting holding one
 * ATBrightnessTime. An instance can be built from an ATBrightnessTime, read from JSON by the
 * generated adapter, or restored from a Parcel that contains the time as a single int.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATBrightnessTime
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetBrightnessTime(
        var time: Int
) : DeviceSetObject() {
    constructor(setting: ATBrightnessTime) : this(setting.time)

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        // The model is created with null and time is assigned afterwards; the device argument is
        // not used.
        val model = ATBrightnessTime(null)
        model.time = time
        return ATConfigItemSetting(mutableListOf(model).toList())
    }

    override fun toString() = "SetBrightnessTime(time=${time})"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Creator reads back this single int from the same position.
        out.writeInt(time)
    }

    class Creator : Parcelable.Creator<SetBrightnessTime> {
        override fun createFromParcel(parcel: Parcel): SetBrightnessTime {
            return SetBrightnessTime(
                    time = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SetBrightnessTime?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetBrightnessTime> = Creator()
    }
}
