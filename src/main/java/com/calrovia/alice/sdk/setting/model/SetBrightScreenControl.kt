/*
 * Holds one on/off switch for the screen-power-on function and turns it into a device sync setting
 * through convert. The generated adapter serializes it to JSON, and a Parcel carries it as one int
 * that writeToParcel writes and Creator reads back in the same position.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATFunctionSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATFunctionType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetBrightScreenControl(override var enable: Boolean) : DeviceSwitchSetting(enable) {
    /**
     * Each call builds a fresh ATFunctionSetting from the current enable value; the device
     * argument is not used.
     */
    override fun convert(device: DeviceEntity): LSDeviceSyncSetting = ATFunctionSetting(this.enable, ATFunctionType.ScreenPowerOn)

    override fun toString() = "SetBrightScreenControl(state=${enable})"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as 1 or 0; createFromParcel treats any nonzero int as true.
        out.writeInt(if (enable) 1 else 0)
    }

    class Creator : Parcelable.Creator<SetBrightScreenControl> {
        override fun createFromParcel(parcel: Parcel): SetBrightScreenControl {
            return SetBrightScreenControl(
                enable = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SetBrightScreenControl?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetBrightScreenControl> = Creator()
    }
}
