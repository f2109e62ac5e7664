/*
 * Holds a heart-rate alert setting: a main switch, min and max switches that default to false, and
 * the min and max rates. It can be built from a device-side ATHeartRateAlert, turned into an
 * ATHeartRateAlertSetting for device sync, and passed through a Parcel. For the Parcel,
 * writeToParcel and CREATOR must agree on one order: three booleans stored as ints, then minHR,
 * then maxHR.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert
import com.calrovia.plugin.ble.data.tracker.setting.ATHeartRateAlertSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetHeartRateAlter(
  val enable: Boolean,

  val enableMin: Boolean = false,

  val enableMax: Boolean = false,

  val minHR: Int,

  val maxHR: Int,
) : DeviceSetObject() {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SetHeartRateAlter> =
        object : Parcelable.Creator<SetHeartRateAlter> {
          // Reads fields in the order writeToParcel writes them. Any non-zero int counts as true,
          // so a written 1 becomes true and a 0 becomes false.
          override fun createFromParcel(parcel: Parcel): SetHeartRateAlter {
            val enable: Boolean
            val enableMin: Boolean
            val enableMax: Boolean
            val i = parcel.readInt()
            val defaultFlag = false
            if (i != 0) {
              enable = true
            } else {
              enable = false
            }
            if (parcel.readInt() != 0) {
              enableMin = true
            } else {
              enableMin = false
            }
            if (parcel.readInt() != 0) {
              enableMax = true
            } else {
              enableMax = defaultFlag
            }
            // Kotlin evaluates arguments left to right, so minHR is read before maxHR, which
            // matches the write order.
            return SetHeartRateAlter(enable, enableMin, enableMax, parcel.readInt(),
                parcel.readInt())
          }

          override fun newArray(size: Int): Array<SetHeartRateAlter?> = arrayOfNulls(
              size)
        }
  }

  /**
   * Maps isEnableAll to enable, and copies the min/max alert flags and both heart rates field for
   * field.
   */
  constructor(setting: ATHeartRateAlert) : this(setting.isEnableAll, setting.isEnableMinAlert,
      setting.isEnableMaxAlert, setting.minHeartRate, setting.maxHeartRate)

  override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
    val setting = ATHeartRateAlertSetting(minHR, maxHR)
    setting.type = 0x0
    setting.enableMinAlert = enable
    setting.enableMaxAlert = enable
    setting.enableAll = enable
    return setting
  }

  override fun toString(): String =
      "SetHeartRateAlter(enable=$enable, enableMin=$enableMin, enableMax=$enableMax, minHR=$minHR, maxHR=$maxHR)"

  /**
   * Any field added here must also be read at the same position in createFromParcel, or every
   * later value shifts.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (enable) 1 else 0)
    parcel.writeInt(if (enableMin) 1 else 0)
    parcel.writeInt(if (enableMax) 1 else 0)
    parcel.writeInt(minHR)
    parcel.writeInt(maxHR)
  }
}
