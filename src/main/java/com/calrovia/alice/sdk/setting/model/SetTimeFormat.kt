/*
 * Holds the chosen clock format for a device, where System means following the phone's own
 * 12/24-hour setting. convert turns the choice into an ATTimeFormatSetting built from the H12 or
 * H24 command, and the choice crosses a Parcel as the enum constant's name.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.setting.enums.TimeFormatType
import com.calrovia.plugin.ble.data.tracker.setting.ATTimeFormat
import com.calrovia.plugin.ble.data.tracker.setting.ATTimeFormatSetting
import com.squareup.moshi.JsonClass

/**
 * 时间格式设置，支持跟随系统
 */
@JsonClass(generateAdapter = true)
class SetTimeFormat(var format: TimeFormatType = TimeFormatType.System) : DeviceSetObject() {

    override fun convert(device: DeviceEntity): ATTimeFormatSetting {
        // System is resolved only when convert runs, by calling Android's
        // DateFormat.is24HourFormat with the app context, so a later change on the phone takes
        // effect the next time this setting is converted.
        return when (format) {
            TimeFormatType.System -> {
                if (DateFormat.is24HourFormat(AppHolder.context)) {
                    ATTimeFormatSetting(ATTimeFormat.H24.getCommand())
                } else {
                    ATTimeFormatSetting(ATTimeFormat.H12.getCommand())
                }
            }
            TimeFormatType.Format12 -> ATTimeFormatSetting(ATTimeFormat.H12.getCommand())
            TimeFormatType.Format24 -> ATTimeFormatSetting(ATTimeFormat.H24.getCommand())
        }

    }

    override fun toString(): String {
        return "SetTimeFormat(format=${format})"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(format.name)
    }

    companion object CREATOR : Parcelable.Creator<SetTimeFormat> {
        override fun createFromParcel(parcel: Parcel): SetTimeFormat {
            // A null string throws at !!, and a name that is not a TimeFormatType constant makes
            // valueOf throw IllegalArgumentException.
            return SetTimeFormat(TimeFormatType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<SetTimeFormat?> {
            return arrayOfNulls(size)
        }
    }
}
