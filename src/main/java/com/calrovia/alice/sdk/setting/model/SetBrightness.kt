/*
 * Carries a brightness level that defaults to 60 and converts it into an ATConfigItemSetting
 * holding one ATBrightness. An instance can be built from an existing ATBrightness, read from JSON
 * by its generated adapter, or restored from a Parcel that holds only the level as an int.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetBrightness(
        var level: Int = 60
) : DeviceSetObject() {
    /**
     * Copies only the level, so the new object keeps no reference to the ATBrightness.
     */
    constructor(setting: ATBrightness) : this(setting.value)

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val model = ATBrightness(level)
        // The single model is returned as a read-only one-element list; the device argument is
        // ignored.
        return ATConfigItemSetting(mutableListOf(model).toList())
    }

    override fun toString() = "SetBrightness(level=${level})"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(level)
    }

    class Creator : Parcelable.Creator<SetBrightness> {
        override fun createFromParcel(parcel: Parcel): SetBrightness {
            return SetBrightness(
                    level = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SetBrightness?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetBrightness> = Creator()
    }
}
