/*
 * Converts between the app's alarm list and the tracker's clock-event setting in both directions,
 * and moves the list through a Parcel. Building from a device setting keeps each clock not marked
 * Remove and maps it back with convertItem. convert maps each list entry with parseAlarm, numbers
 * the entries from 1, and pads with Remove entries up to the device's clock count. The Parcel
 * layout is the item count followed by each item's own fields, and createFromParcel reads them
 * back in that order.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATClockType
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockState
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATVibrationMode
import com.squareup.moshi.JsonClass

/**
 * 设置闹铃
 *
 */
@JsonClass(generateAdapter = true)
data class SetAlarmClock(val items: MutableList<SetAlarmClockItem> = mutableListOf()) :
    DeviceSetObject() {

    /**
     * 从设备闹钟设置构建，忽略已删除的闹钟
     */
    constructor(setting: ATEventClockSetting) : this() {
        // Removed clocks are skipped, so items can be shorter than setting.clocks; the device's
        // index survives only as alarmId.
        for (item in setting.clocks) {
            if (item.state != ATEventClockState.Remove) {
                items.add(convertItem(item))
            }
        }
    }

    /**
     * The result always has at least the device's clock count of entries, and more if items is
     * longer; nothing is trimmed.
     */
    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val clocks = mutableListOf<ATEventClockItem>()
        val clocksSetting: ATEventClockSetting = ATEventClockSetting(ATClockType.AlarmClock)
        for (i in items.indices) {
            val alarm: ATEventClockItem = parseAlarm(items[i])
            //band6s的特殊处理
            if (device.productModel == ProductModel.Band6s) {
                // For Band6s, an alarm that is off is sent as Remove instead of Disable. Its title
                // is then cleared and its time reset to 8:00.
                alarm.state =
                    if (items[i].alarmEnable) ATEventClockState.Enable else ATEventClockState.Remove
                alarm.title = if (items[i].alarmEnable) items[i].alarmName else ""
                alarm.clockTime =
                    if (items[i].alarmEnable) toUtcTime(items[i].alarmHour, items[i].alarmMin) else
                        toUtcTime(8, 0)
                alarm.time = if (items[i].alarmEnable) parseTimeString(
                    items[i].alarmHour, items[i].alarmMin
                ) else parseTimeString(8, 0)
            }
            // This overrides the alarmId that parseAlarm copied into index. For example, the third
            // item is sent as index 3 whatever its alarmId.
            alarm.index = i + 1
            clocks.add(alarm)
        }
        // Example: with 2 items and a clock size of 5, entries 3, 4 and 5 are built from default
        // items and marked Remove.
        val deviceClockSize = FunctionTools.getClockSize(device)
        if (items.size < deviceClockSize) {
            for (i in items.size until deviceClockSize) {
                val alarm = parseAlarm(SetAlarmClockItem())
                alarm.state = ATEventClockState.Remove
                alarm.index = i + 1
                clocks.add(alarm)
            }
        }
        clocksSetting.clocks = clocks
        // The count includes the padding entries.
        clocksSetting.count = clocks.size
        return clocksSetting
    }

    /**
     * Copies alarmId into index, which convert later overwrites. An off alarm maps to Disable, and
     * the vibration mode and both strengths are fixed values rather than taken from the item.
     */
    private fun parseAlarm(item: SetAlarmClockItem): ATEventClockItem {
        val alarm = ATEventClockItem()
        alarm.index = item.alarmId
        alarm.state = if (item.alarmEnable) ATEventClockState.Enable else ATEventClockState.Disable
        alarm.title = item.alarmName
        alarm.time = parseTimeString(item.alarmHour, item.alarmMin)
        alarm.reminderType = ATEventReminderType.AlarmClock
        alarm.repeatDay = convertWeekDay(item.weekDays)
        alarm.vibrationMode = ATVibrationMode.Continuous
        alarm.vibrationTime = item.alarmShakeDuration
        alarm.vibrationStrength1 = 8
        alarm.vibrationStrength2 = 6
        alarm.clockTime = toUtcTime(item.alarmHour, item.alarmMin)
        alarm.repeatMode = toRepeatMode(item.weekDays)
        return alarm
    }

    /**
     * 转换item
     * @param item ATEventClockItem
     */
    fun convertItem(item: ATEventClockItem): SetAlarmClockItem {
        val it = SetAlarmClockItem()
        try {
            it.alarmId = item.index
            // Disable and any other non-Enable state both read as off.
            it.alarmEnable = item.state == ATEventClockState.Enable
            it.alarmName = item.title ?: ""
            // The time must be "hour:minute". For example, "07:30" gives hour 7 and minute 30.
            item.time.split(":").run {
                it.alarmHour = this[0].toInt()
                it.alarmMin = this[1].toInt()
            }
            it.weekDays.addAll(parseWeekDay(item.repeatDay))
            it.alarmShakeDuration = item.vibrationTime
        } catch (e: Exception) {
            FileLog.writeCrash(e)
        }
        return it
    }

    /**
     * This write order must match createFromParcel: the count first, then each item.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<SetAlarmClock> {
        override fun createFromParcel(parcel: Parcel): SetAlarmClock {
            val items = mutableListOf<SetAlarmClockItem>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                items.add(SetAlarmClockItem.createFromParcel(parcel))
            }
            return SetAlarmClock(items)
        }

        override fun newArray(size: Int): Array<SetAlarmClock?> {
            return arrayOfNulls(size)
        }
    }

}
