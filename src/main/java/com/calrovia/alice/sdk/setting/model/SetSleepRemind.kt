/*
 * Holds the sleep reminder settings (a switch, a start hour and minute, and the repeat days) and
 * maps them both ways. The secondary constructor reads them from a device-side ATSleepRemind, and
 * convert packs them into a Sleep-type ATReminderSetting that carries one reminder item.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATSleepRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderItem
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderSetting
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 睡眠提醒
 */
@Parcelize @JsonClass(generateAdapter = true)
data class SetSleepRemind(
    var enable: Boolean,
    var startHour: Int = 22,
    var startMin: Int = 30,
    var days: MutableList<WeekDay> = WeekDay.entries.toMutableList()
) : DeviceSetObject() {

    /**
     * Starts from enable = false and then overwrites every field. The time text is split on ':',
     * so "23:xx" sets hour 23 before parts[1] fails, giving 23:30, and "7" gives hour 7 with the
     * missing minute falling back to 30.
     */
    constructor(setting: ATSleepRemind) : this(false) {
        // 默认起始时间为22:30
        var hour = 22
        val min = try {
            val parts = setting.time.split(":")
            hour = parts[0].toInt()
            parts[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            30
        }
        this.enable = setting.isEnable
        this.startHour = hour
        this.startMin = min
        this.days = parseWeekDay(setting.days).toMutableList()
    }

    /**
     * The setting-level flag and the single item's flag both take enable, and the item always has
     * index 1 and the same end time.
     */
    override fun convert(device: DeviceEntity): LSDeviceSyncSetting = ATReminderSetting(
        ATEventReminderType.Sleep,
        enable,
        mutableListOf<ATReminderItem>().apply {
            val item = buildReminder()
            item.setEnable(enable)
            item.setIndex(1)
            item.setStartTime(parseTimeString(startHour, startMin))
            item.setEndTime("08:08")
            item.setRepeatDay(convertWeekDay(days))
            add(item)
        }
    )
}
