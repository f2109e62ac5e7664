/*
 * Carries a single on/off switch for periodic heart-rate detection. It is built from an
 * ATReminderSwitch state and stored in a Parcel as one int. The companion convert turns it into an
 * ATHRDetectCycleSetting, using a separately supplied HRDetectMode whose code becomes the detect
 * cycle.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch
import com.calrovia.plugin.ble.data.tracker.setting.ATHRDetectCycleSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetHeartRateDetect(val enable: Boolean) : DeviceSetObject() {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SetHeartRateDetect> =
        object : Parcelable.Creator<SetHeartRateDetect> {
          override fun createFromParcel(parcel: Parcel): SetHeartRateDetect {
            // Any non-zero value means true, mirroring the 1 or 0 written by writeToParcel.
            val enable: Boolean = if (parcel.readInt() != 0) true else false
            return SetHeartRateDetect(enable)
          }

          override fun newArray(size: Int): Array<SetHeartRateDetect?> = arrayOfNulls(size)
        }

    /**
     * Takes the object explicitly because the cycle comes from the caller's HRDetectMode, which
     * this class does not store.
     */
    fun convert(obj: SetHeartRateDetect, duration: HRDetectMode): ATHRDetectCycleSetting {
      val setting = ATHRDetectCycleSetting()
      setting.enable = obj.enable
      setting.detectCycle = duration.code
      return setting
    }
  }

  constructor(setting: ATReminderSwitch) : this(setting.isState)

  override fun toString(): String = "SetHeartRateDetect(enable=$enable)"

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (enable) 1 else 0)
  }
}
