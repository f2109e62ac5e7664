/*
 * Models the sedentary reminder: an enabled flag, a daily start–end window, the reminder interval,
 * a do-not-disturb setting and the repeat weekdays. It can be built from a device ATSedentaryItem
 * and converted into an ATReminderSetting with one item for sync. It also moves through a Parcel
 * in a fixed field order that CREATOR reads back in the same order. enable and sedentaryTime can
 * only be changed inside the class.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetSedentaryRemind(
    enable: Boolean,
    var startHour: Int = 8,
    var startMin: Int = 0,
    var endHour: Int = 20,
    var endMin: Int = 0,
    sedentaryTime: Int = 60,
    var disturbMode: SetDisturbMode = SetDisturbMode(false),
    val days: MutableList<WeekDay> = WeekDay.entries.toMutableList(),
) : DeviceSetObject() {

    /**
     * Starts from the primary constructor argument; the ATSedentaryItem constructor overwrites it
     * afterwards.
     */
    var enable: Boolean = enable
        private set

    var sedentaryTime: Int = sedentaryTime
        private set

    /**
     * Expects "HH:mm" times and starts from the 8:00–20:00 defaults; for example, "07:30" gives
     * startHour 7 and startMin 30.
     */
    constructor(
        setting: ATSedentaryItem
    ) : this(false) {
        var startHour = 8
        var startMin = 0
        var endHour = 20
        var endMin = 0

        // All four values share one try block. A malformed string therefore keeps the fields
        // parsed before the failure and defaults for the rest. For example, startTime "9" sets
        // startHour to 9, then throws at startArr[1], leaving the other three at their defaults.
        try {
            val startArr = setting.startTime.split(":")
            val endArr = setting.endTime.split(":")
            startHour = startArr[0].toInt()
            startMin = startArr[1].toInt()
            endHour = endArr[0].toInt()
            endMin = endArr[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.enable = setting.isEnable
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin
        this.disturbMode = SetDisturbMode(setting.disturbMode)
        this.sedentaryTime = setting.sedentaryTime
        // The primary constructor filled days with every WeekDay, so the list is cleared to keep
        // only what parseWeekDay returns.
        this.days.clear()
        this.days.addAll(parseWeekDay(setting.repeatDay))
    }

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val setting = buildReminder().apply {
            // Only one reminder item is sent, always at index 1.
            index = 1
            isEnable = this@SetSedentaryRemind.enable
            startTime = parseTimeString(startHour, startMin)
            endTime = parseTimeString(endHour, endMin)
            remindCycle = sedentaryTime
            repeatDay = convertWeekDay(days)
            setDisturb(SetDisturbMode.convert(this@SetSedentaryRemind.disturbMode))
        }

        // The setting-level flag repeats the item's isEnable value.
        return ATReminderSetting(ATEventReminderType.Sedentary, enable, mutableListOf(setting))
    }

    override fun toString(): String {
        return "SetSedentaryRemind(enable=$enable, startHour=$startHour, startMin=$startMin, endHour=$endHour, endMin=$endMin, sedentaryTime=$sedentaryTime, disturbMode=$disturbMode, days=$days)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeInt(startHour)
        parcel.writeInt(startMin)
        parcel.writeInt(endHour)
        parcel.writeInt(endMin)
        parcel.writeInt(sedentaryTime)
        // The order of writes must match the reads in createFromParcel. days is written as a count
        // followed by each WeekDay's own fields.
        parcel.writeParcelable(disturbMode, flags)
        parcel.writeInt(days.size)
        days.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SetSedentaryRemind> {
            override fun createFromParcel(parcel: Parcel): SetSedentaryRemind {
                return SetSedentaryRemind(
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readParcelable(SetSedentaryRemind::class.java.classLoader)!!,
                    MutableList(parcel.readInt()) {
                        // Each WeekDay is read through its CREATOR directly, matching
                        // writeToParcel, which wrote the entries without a class name.
                        WeekDay.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<SetSedentaryRemind?> {
                return arrayOfNulls(size)
            }
        }
    }
}
