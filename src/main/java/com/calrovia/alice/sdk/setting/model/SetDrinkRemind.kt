/*
 * Models the drink-water reminder setting and moves it between three forms: an ATDrinkItem read
 * from the device, the ATReminderSetting built by convert for syncing, and a Parcel written by
 * writeToParcel and read by the nested Creator. The primary constructor supplies defaults of 8:00
 * to 20:00, a drinkTime of 90, disturb mode off and every WeekDay. The device constructor runs
 * those defaults first and then overwrites each field, so a time that fails to parse keeps its
 * default. writeToParcel and createFromParcel must keep the same field order.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDrinkItem
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderItem
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetDrinkRemind: DeviceSetObject {
    var enable: Boolean
    var startHour: Int
    var startMin: Int
    var endHour: Int
    var endMin: Int
    var drinkTime: Int
    var disturbMode: SetDisturbMode
    /**
     * Held as val, so callers and the device constructor change the days by mutating the list in
     * place, not by reassigning it.
     */
    val days: MutableList<WeekDay>

    constructor(
        enable: Boolean,
        startHour: Int = 8,
        startMin: Int = 0,
        endHour: Int = 20,
        endMin: Int = 0,
        drinkTime: Int = 90,
        disturbMode: SetDisturbMode = SetDisturbMode(false),
        days: MutableList<WeekDay> = WeekDay.entries.toMutableList()
    ) {
        this.enable = enable
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin
        this.drinkTime = drinkTime
        this.disturbMode = disturbMode
        this.days = days
    }

    /**
     * Times arrive as "H:M" strings and are parsed start first, then end, so a failure keeps
     * whatever was already parsed. For example, startTime "7:30" with endTime "20" sets the start
     * to 7:30, then endSplit[1] throws and the end stays at the 20:00 default.
     */
    constructor(setting: ATDrinkItem) : this(false) {
        var startHour = 8
        var startMin = 0
        var endHour = 20
        var endMin = 0
        try {
            val startSplit = setting.startTime.split(":")
            val endSplit = setting.endTime.split(":")
            startHour = startSplit[0].toInt()
            startMin = startSplit[1].toInt()
            endHour = endSplit[0].toInt()
            endMin = endSplit[1].toInt()
        } catch (exception : Exception) {
            exception.printStackTrace()
        }
        this.enable = setting.isEnable
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin
        this.disturbMode = SetDisturbMode(setting.disturbMode)
        this.drinkTime = setting.frequency
        // this(false) filled days with every WeekDay, so the list is emptied before the device's
        // repeat days are added.
        days.clear()
        days.addAll(parseWeekDay(setting.repeatTime))
    }

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val reminderItem = buildReminder()
        // The drink reminder is sent as the single item at index 1, and the same enable flag is
        // set on both the item and the enclosing setting.
        reminderItem.setIndex(1)
        reminderItem.setEnable(enable)
        reminderItem.setStartTime(parseTimeString(startHour, startMin))
        reminderItem.setEndTime(parseTimeString(endHour, endMin))
        reminderItem.setRemindCycle(drinkTime)
        reminderItem.setRepeatDay(convertWeekDay(days))
        reminderItem.setDisturb(SetDisturbMode.convert(disturbMode))
        return ATReminderSetting(ATEventReminderType.DrinkWater, enable, mutableListOf(reminderItem))
    }

    override fun toString(): String {
        return "SetDrinkRemind(enable=$enable, startHour=$startHour, startMin=$startMin, endHour=$endHour, endMin=$endMin, drinkTime=$drinkTime, disturbMode=$disturbMode, days=$days)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(enable) 1 else 0)
        parcel.writeInt(startHour)
        parcel.writeInt(startMin)
        parcel.writeInt(endHour)
        parcel.writeInt(endMin)
        parcel.writeInt(drinkTime)
        parcel.writeParcelable(disturbMode, flags)
        // The count goes first so the Creator knows how many WeekDay entries follow.
        parcel.writeInt(days.size)
        for (day in days) {
            day.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<SetDrinkRemind> {
        override fun createFromParcel(parcel: Parcel): SetDrinkRemind {
            // Reads in exactly the order writeToParcel wrote, and the boolean was stored as 1 or
            // 0.
            val enable = parcel.readInt() != 0
            val startHour = parcel.readInt()
            val startMin = parcel.readInt()
            val endHour = parcel.readInt()
            val endMin = parcel.readInt()
            val drinkTime = parcel.readInt()
            val disturbMode = parcel.readParcelable<SetDisturbMode>(SetDrinkRemind::class.java.classLoader)!!
            val daySize = parcel.readInt()
            val days = ArrayList<WeekDay>(daySize)
            for (i in 0 until daySize) {
                days.add(WeekDay.CREATOR.createFromParcel(parcel))
            }
            return SetDrinkRemind(enable, startHour, startMin, endHour, endMin, drinkTime, disturbMode, days)
        }

        override fun newArray(size: Int): Array<SetDrinkRemind?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetDrinkRemind> = Creator()
    }
}
