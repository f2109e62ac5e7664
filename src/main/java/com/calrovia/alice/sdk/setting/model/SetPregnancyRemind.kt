/*
 * Carries one on/off flag for the pregnancy reminder and turns it into a one-item
 * ATConfigItemSetting for the device; it moves through a Parcel as an int and through JSON via the
 * generated Moshi adapter.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATPregnancyRemind
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetPregnancyRemind(
    var enable: Boolean
) : DeviceSetObject() {

    /**
     * Builds from a device ATPregnancyRemind, keeping only its enabled flag; its advanceDays is
     * dropped.
     */
    constructor(setting: ATPregnancyRemind) : this(setting.isEnable)

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val setting = ATPregnancyRemind()
        setting.isEnable = enable
        // advanceDays is always sent as 1, since this object stores no value for it.
        setting.advanceDays = 1

        return ATConfigItemSetting(listOf(setting))
    }

    override fun toString(): String {
        return "SetPregnancyRemind(enable=$enable)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as 1 or 0; createFromParcel reads any nonzero int back as true.
        parcel.writeInt(if (enable) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SetPregnancyRemind> {
            override fun createFromParcel(parcel: Parcel): SetPregnancyRemind {
                return SetPregnancyRemind(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SetPregnancyRemind?> {
                return arrayOfNulls(size)
            }
        }
    }
}
