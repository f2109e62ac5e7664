/*
 * Holds women's health settings: a switch plus optional period length, cycle length and last
 * period time. The secondary constructor builds it from a device's ATWomenHealth reading, and
 * convert turns it back into an ATConfigItemSetting for the device. isPerfectInfo reports whether
 * all three optional values are known. Parceling writes a presence flag before each nullable value
 * so that createFromParcel can rebuild the nulls.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATWomenHealth
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime
import kotlin.math.abs

/**
 * 女性监护设置
 */
@JsonClass(generateAdapter = true)
class SetWomenHealth(
    var enable: Boolean,
    var duration: Int? = null,
    var cycle: Int? = null,
    var lastTime: Long? = null
) : DeviceSetObject() {

    /**
     * Starts with all three optional values null and fills them only when the device's last period
     * date passes the check below.
     */
    constructor(setting: ATWomenHealth) : this(setting.isEnable(), null) {
        // 2年以内的为有效数据，其他认为失效
        val isValid = abs(DateTime(setting.lastMenstrualDate * 1000).year - DateTime().year) <= 2
        // lastMenstrualDate is multiplied by 1000 to get milliseconds, so it is read as seconds.
        // Only calendar years are compared, so a date two years back in any month passes and a
        // date three years back fails.
        if (isValid) {
            duration = setting.menstrualLen
            cycle = setting.menstrualCycle
            lastTime = setting.lastMenstrualDate
        }
    }

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        return ATConfigItemSetting(
            listOf(
                ATWomenHealth().apply {
                    setEnable(enable)
                    // Values that are not set go to the device as 0.
                    menstrualLen = duration ?: 0
                    menstrualCycle = cycle ?: 0
                    lastMenstrualDate = lastTime ?: 0
                }
            )
        )
    }

    override fun toString(): String {
        return "SetWomenHealth(enable=${enable}, duration=${duration}, cycle=${cycle}, lastTime=${lastTime})"
    }

    /**
     * 信息完整
     */
    fun isPerfectInfo(): Boolean {
        return duration != null && cycle != null && lastTime != null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        // Each nullable field is written either as a 0 flag alone or as a 1 flag followed by its
        // value, and createFromParcel must read them in this same order.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration!!)
        }
        if (cycle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cycle!!)
        }
        if (lastTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastTime!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<SetWomenHealth> {
        override fun createFromParcel(parcel: Parcel): SetWomenHealth {
            val enable = parcel.readInt() != 0
            val duration = if (parcel.readInt() == 0) null else parcel.readInt()
            val cycle = if (parcel.readInt() == 0) null else parcel.readInt()
            val lastTime = if (parcel.readInt() == 0) null else parcel.readLong()
            return SetWomenHealth(enable, duration, cycle, lastTime)
        }

        override fun newArray(size: Int): Array<SetWomenHealth?> {
            return arrayOfNulls(size)
        }
    }
}
