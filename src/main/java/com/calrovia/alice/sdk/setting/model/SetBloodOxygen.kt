/*
 * Holds a blood-oxygen monitoring setting that Moshi serialises without isSupport. It can be built
 * from, and turned into, tracker config objects, and it is written to and read from a Parcel in a
 * fixed field order.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.setting.enums.SpoDetectMode
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetBloodOxygen(
    var enable: Boolean,
    var mode: SpoDetectMode? = null,
    @Json(ignore = true)
    var isSupport: Boolean = false
): DeviceSetObject() {

    constructor(setting: ATBloodOxygenMonitor) : this(
        enable = setting.isEnable,
        mode = SpoDetectMode.parse(setting.mode),
        isSupport = false)

    /**
     * Reads fields in the order writeToParcel writes them. An int 0 before mode means no mode
     * string follows; otherwise the string is a SpoDetectMode name.
     */
    companion object CREATOR : Parcelable.Creator<SetBloodOxygen> {
        override fun createFromParcel(parcel: Parcel): SetBloodOxygen {
            return SetBloodOxygen(
                enable = parcel.readInt() != 0,
                mode = if (parcel.readInt() == 0) null else SpoDetectMode.valueOf(parcel.readString()!!),
                isSupport = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<SetBloodOxygen?> {
            return arrayOfNulls(size)
        }
    }

    override fun convert(device: DeviceEntity): ATConfigItemSetting {
        val monitor = ATBloodOxygenMonitor(enable)
        // With no mode, the monitor keeps whatever mode its constructor gave it.
        mode?.let {
            monitor.mode = it.code
        }
        return ATConfigItemSetting(listOf(monitor))
    }

    override fun toString(): String {
        return "SetBloodOxygen(enable=$enable, mode=$mode, isSupport=$isSupport)"
    }

    /**
     * Layout: enable as 1/0, a mode presence flag, the mode name if present, then isSupport as
     * 1/0. Any change must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        if (mode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(mode?.name)
        }

        parcel.writeInt(if (isSupport) 1 else 0)
    }
}
