/*
 * Describes alarm clocks to remove from a device and turns them into a plugin clock setting.
 * convert maps every SetAlarmClockItem through parseAlarm into one ATEventClockSetting whose sync
 * state is Remove. The items travel through a Parcel as a count followed by each item, but JSON
 * ignores them, so a JSON round trip yields an empty list.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATClockSyncState
import com.calrovia.plugin.ble.data.tracker.setting.ATClockType
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockState
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATVibrationMode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DelAlarmClock(@Json(ignore = true) val items: List<SetAlarmClockItem> = mutableListOf()) : DeviceSetObject() {

    /**
     * Clocks keep the order of items, and count equals their number; an empty items list produces
     * a Remove setting with zero clocks.
     */
    override fun convert(device: DeviceEntity): LSDeviceSyncSetting? {
        val alarms = mutableListOf<ATEventClockItem>()
        val output = ATEventClockSetting(ATClockType.AlarmClock).apply {
            syncState = ATClockSyncState.Remove
            for (i in 0 until items.size) {
                alarms.add(parseAlarm(items[i]))
            }
            clocks = alarms
            count = alarms.size
        }
        return output
    }

    /**
     * The layout must match CREATOR: the item count comes first, then each item is written by its
     * own writeToParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(items.size)
        for (i in items) {
            i.writeToParcel(out, flags)
        }
    }

    /**
     * Each clock is sent disabled with continuous vibration; for hour 7 and minute 5 the time text
     * is 07:05, clockTime is today's 07:05 in epoch seconds, and an empty weekDays gives
     * repeatMode Once.
     */
    fun parseAlarm(from: SetAlarmClockItem): ATEventClockItem {
        val output = ATEventClockItem().apply {
            index = from.alarmId
            state = ATEventClockState.Disable
            title = from.alarmName
            time = parseTimeString(from.alarmHour, from.alarmMin)
            reminderType = ATEventReminderType.AlarmClock
            repeatDay = convertWeekDay(from.weekDays)
            vibrationMode = ATVibrationMode.Continuous
            vibrationTime = from.alarmShakeDuration
            vibrationStrength1 = 8
            vibrationStrength2 = 6
            clockTime = toUtcTime(from.alarmHour, from.alarmMin)
            repeatMode = toRepeatMode(from.weekDays)
        }
        return output
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DelAlarmClock> = object : Parcelable.Creator<DelAlarmClock> {
            override fun createFromParcel(source: Parcel) = DelAlarmClock(MutableList(source.readInt()) {
                SetAlarmClockItem.CREATOR.createFromParcel(source)
            })
            override fun newArray(size: Int): Array<DelAlarmClock?> = arrayOfNulls(size)
        }
    }
}
