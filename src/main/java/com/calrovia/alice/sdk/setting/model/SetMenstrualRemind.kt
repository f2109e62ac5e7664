/*
 * Holds the on/off state of the menstrual reminder. It can be built from a device
 * ATMenstrualRemind and turned back into a device sync setting, and it crosses JSON and Parcels as
 * a single boolean.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATMenstrualRemind
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetMenstrualRemind(
    var enable: Boolean
) : DeviceSetObject() {

    constructor(
        setting: ATMenstrualRemind
    ) : this(setting.isEnable)

    /**
     * Only the switch is kept in this object. Every conversion sends a fresh ATMenstrualRemind
     * with advanceDays fixed at 1, wrapped as the only item in an ATConfigItemSetting list.
     */
    override fun convert(device: DeviceEntity): LSDeviceSyncSetting? {
        return ATConfigItemSetting(mutableListOf(
            ATMenstrualRemind().apply {
                // 开关
                isEnable = enable
                // 提醒提前天数
                advanceDays = 1
            }
        ).toList())
    }

    override fun toString(): String {
        return "SetMenstrualRemind(enable=$enable)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel has no boolean write here, so true is stored as 1 and false as 0. Reading treats
        // any nonzero int as true.
        out.writeInt(if (enable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SetMenstrualRemind> {
        override fun createFromParcel(parcel: Parcel): SetMenstrualRemind {
            return SetMenstrualRemind(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SetMenstrualRemind?> {
            return arrayOfNulls(size)
        }
    }
}
