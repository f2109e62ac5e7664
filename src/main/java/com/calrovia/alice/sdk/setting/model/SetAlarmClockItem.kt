/*
 * Holds one alarm as the app keeps it, usable by Moshi and passed between components through
 * Parcel. equals and hashCode cover all eleven constructor properties. writeToParcel and CREATOR
 * use the same field order: the weekDays count, each WeekDay through its own Parcelable, then the
 * flags, numbers and name.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.squareup.moshi.JsonClass

/**
 * 闹铃
 *
 */
@JsonClass(generateAdapter = true)
data class SetAlarmClockItem(
    //重复周几以及是否开启
    val weekDays: MutableList<WeekDay> = mutableListOf(),
    var alarmEnable: Boolean = true,
    var alarmId: Int = 0,
    val alarmLaterEnable: Int = 1,
    val alarmLaterTime: Int = 0,
    var alarmName: String = "",
    var alarmShakeDuration: Int = 0,
    val alarmSmartWakeup: Int = 0,
    val alarmState: Int = 3,
    var alarmHour: Int = 8,
    var alarmMin: Int = 0
) : Parcelable {
    /**
     * Returns 0, the standard Parcelable value when no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * weekDays is compared as a list, so the same days in a different order count as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetAlarmClockItem) return false

        if (weekDays != other.weekDays) return false
        if (alarmEnable != other.alarmEnable) return false
        if (alarmId != other.alarmId) return false
        if (alarmLaterEnable != other.alarmLaterEnable) return false
        if (alarmLaterTime != other.alarmLaterTime) return false
        if (alarmName != other.alarmName) return false
        if (alarmShakeDuration != other.alarmShakeDuration) return false
        if (alarmSmartWakeup != other.alarmSmartWakeup) return false
        if (alarmState != other.alarmState) return false
        if (alarmHour != other.alarmHour) return false
        if (alarmMin != other.alarmMin) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals with the usual 31 multiplier, so equal items always
        // produce equal hashes.
        var result = weekDays.hashCode()
        result = 31 * result + (if (alarmEnable) 1 else 0)
        result = 31 * result + alarmId
        result = 31 * result + alarmLaterEnable
        result = 31 * result + alarmLaterTime
        result = 31 * result + alarmName.hashCode()
        result = 31 * result + alarmShakeDuration
        result = 31 * result + alarmSmartWakeup
        result = 31 * result + alarmState
        result = 31 * result + alarmHour
        result = 31 * result + alarmMin
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(weekDays.size)
            weekDays.forEach { it.writeToParcel(parcel, flags) }
            // The Boolean goes out as 1 or 0, and any nonzero value reads back as true.
            writeInt(if (alarmEnable) 1 else 0)
            writeInt(alarmId)
            writeInt(alarmLaterEnable)
            writeInt(alarmLaterTime)
            // alarmName is non-null, so no null string is written and readString()!! on the read
            // side holds.
            writeString(alarmName)
            writeInt(alarmShakeDuration) //震动时间
            writeInt(alarmSmartWakeup) //智能唤醒
            writeInt(alarmState)
            writeInt(alarmHour)
            writeInt(alarmMin)
        }
    }

    companion object CREATOR : Parcelable.Creator<SetAlarmClockItem> {
        override fun createFromParcel(parcel: Parcel): SetAlarmClockItem {
            return SetAlarmClockItem(
                mutableListOf<WeekDay>().apply {
                    // The list must be read first because writeToParcel writes the count and the
                    // days before the scalar fields.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(WeekDay.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SetAlarmClockItem?> {
            return arrayOfNulls(size)
        }
    }
}
