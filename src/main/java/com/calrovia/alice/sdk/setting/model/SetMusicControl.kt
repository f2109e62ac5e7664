/*
 * Music-control on/off setting that the app stores and passes around. convert turns it into an
 * ATMusicControlSetting for the device, and Parcel carries it as a single int.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.tracker.setting.ATMusicControlSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetMusicControl(
    override var enable: Boolean,
) : DeviceSwitchSetting(enable) {

    /**
     * The device argument is not used, and the result depends only on enable.
     */
    override fun convert(device: DeviceEntity): ATMusicControlSetting {
        return ATMusicControlSetting(this.enable)
    }

    override fun toString(): String {
        return "SetMusicControl(state=$enable)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 1 for true and 0 for false. createFromParcel treats any nonzero value as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (enable) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetMusicControl> {
            override fun createFromParcel(parcel: Parcel): SetMusicControl {
                return with(parcel) {
                    SetMusicControl(readInt() != 0)
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<SetMusicControl>(size)
        }
    }
}
