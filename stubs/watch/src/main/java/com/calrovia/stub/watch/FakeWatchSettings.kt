// Part of the watch stand-in (not the product): the watch's settings.
package com.calrovia.stub.watch

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch
import com.calrovia.plugin.ble.data.tracker.config.ATSleepRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATClockSyncState
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockState
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay
import java.io.ByteArrayOutputStream

/*
 * The watch keeps what the phone pushed (FakeWatch.received, replayed in order) as its config
 * items, and answers a config query (0x66: cmd, query) the way ATConfigItemData reads it: 0x66, the query, then for Settings
 * the item count and the items (tag, length, value), for alarm clocks the sync state, the count
 * and the clocks. FakeWatch.onPacket calls answerConfigQuery for 0x66.
 */

private fun Byte.u() = toInt() and 0xFF

private fun time(hour: Byte, minute: Byte) = String.format("%02d:%02d", hour.u(), minute.u())

fun FakeWatch.answerConfigQuery(body: ByteArray) {
    val query = body[1].u()
    val out = ByteArrayOutputStream()
    out.write(0x66)
    out.write(query)
    when (query) {
        ATConfigQueryCmd.Settings.value -> settingItems().let { items ->
            out.write(items.size)
            items.forEach { out.write(it) }
        }
        ATConfigQueryCmd.AlarmClock.value, ATConfigQueryCmd.EventClock.value -> clocks().let { clocks ->
            out.write(ATClockSyncState.Update.value)
            out.write(clocks.size)
            clocks.forEach { out.write(it.toBytes()) }
        }
        else -> return
    }
    send(out.toByteArray())
}

private fun FakeWatch.pushed(): List<ByteArray> = synchronized(received) { received.map { it.dataBytes } }

/** The alarm clocks the watch holds, by slot: later lists replace slots, removals empty them. */
fun FakeWatch.clocks(): List<ATEventClockItem> {
    val slots = sortedMapOf<Int, ATEventClockItem>()
    pushed().filter { it[0].u() == ATConfigQueryCmd.AlarmClock.value || it[0].u() == ATConfigQueryCmd.EventClock.value }.forEach { body ->
        val setting = ATEventClockSetting(body[0].u(), body.copyOfRange(1, body.size))
        setting.clocks.forEach {
            if (setting.syncState == ATClockSyncState.Remove || it.state == ATEventClockState.Remove) slots.remove(it.index) else slots[it.index] = it
        }
    }
    return slots.values.toList()
}

/** The config items the watch holds, each as tag, length, value; the last push of a tag wins. */
fun FakeWatch.settingItems(): List<ByteArray> {
    val items = LinkedHashMap<Int, ByteArray>()
    val messages = LinkedHashMap<Int, Boolean>()
    fun put(tag: ATSettingTag, bytes: ByteArray) { items[tag.value] = bytes }
    pushed().forEach { body ->
        val v = body.copyOfRange(1, body.size)
        when (body[0].u()) {
            ATConfigQueryCmd.Settings.value -> ATConfigItemSetting(ATConfigQueryCmd.Settings, v).items.forEach { item ->
                item.encodeCmdBytes()?.takeIf { it.isNotEmpty() }?.let { items[item.type] = it }
            }
            0x7E -> reminder(v)?.let { (tag, bytes) -> put(tag, bytes) }
            0x78 -> put(ATSettingTag.NoDisturb, ATDisturbMode(v).encodeCmdBytes())
            0x73 -> {
                put(ATSettingTag.HeartRateEnable, ATReminderSwitch(ATSettingTag.HeartRateEnable, v[0].u() == 1).encodeCmdBytes())
                // The watch's own heart-rate zones, with the detect cycle the phone chose.
                put(ATSettingTag.HeartRateDetection, ATHeartRateDetection(v[1].u()).apply {
                    level0 = 96; level1 = 115; level2 = 134; level3 = 153; level4 = 174
                }.encodeCmdBytes())
            }
            0x74 -> (if (v[0].u() == 1) ATSettingTag.SportHrWarning else ATSettingTag.HeartRateWarning).let { tag ->
                put(tag, ATHeartRateAlert(tag.value, v.copyOfRange(1, 4)).encodeCmdBytes())
            }
            ATConfigQueryCmd.IncomingCallRemind.value -> messages[v[0].u()] = v[1].u() == 1
            // Exercise modes shown: count, then one type a byte; the item is the types.
            ATConfigQueryCmd.ExerciseInfo.value -> put(ATSettingTag.ExerciseMode,
                byteArrayOf(ATSettingTag.ExerciseMode.value.toByte(), v[0]) + v.copyOfRange(1, 1 + v[0].u()))
            0x76 -> put(ATSettingTag.Music, ATReminderSwitch(ATSettingTag.Music, v[0].u() == 1).encodeCmdBytes())
            0x7A -> put(ATSettingTag.TakePictureControl, ATReminderSwitch(ATSettingTag.TakePictureControl, v[0].u() == 1).encodeCmdBytes())
        }
    }
    // Message switches: a type and its state a pair, as ATMessageSwitches reads them.
    if (messages.isNotEmpty()) {
        val pairs = messages.flatMap { (type, on) -> listOf(type.toByte(), (if (on) 1 else 0).toByte()) }
        put(ATSettingTag.Remind, byteArrayOf(ATSettingTag.Remind.value.toByte(), pairs.size.toByte()) + pairs)
    }
    return items.values.toList()
}

/**
 * A reminder push (0x7E: cmd, type, on, count, then each item: index, on, start, end, cycle (2),
 * mode, repeat days, vibration (4), disturb window (5)) as the config item the watch reports.
 */
private fun reminder(v: ByteArray): Pair<ATSettingTag, ByteArray>? {
    if (v.size < 3 + 19 || v[2].u() == 0) return null
    val item = v.copyOfRange(3, 3 + 19)
    val on = item[1].u() == 1
    val cycle = (item[6].u() shl 8) or item[7].u()
    val days = ATWeekDay.toWeekDay(item[9].u())
    val disturb = item.copyOfRange(14, 19)
    return when (ATEventReminderType.getReminderType(v[0].u())) {
        ATEventReminderType.Sedentary -> ATSettingTag.SedentaryReminder to ATSedentaryItem(
            item.copyOfRange(0, 8) + byteArrayOf(item[9]) + disturb).encodeCmdBytes()
        // Drink reminder as ATDrinkItem reads it: on, start, end, cycle (1), repeat days, disturb window.
        ATEventReminderType.DrinkWater -> ATSettingTag.DrinkRemind to (byteArrayOf(ATSettingTag.DrinkRemind.value.toByte(), 12) +
            item.copyOfRange(1, 6) + byteArrayOf(cycle.toByte(), item[9]) + disturb)
        ATEventReminderType.Sleep -> ATSettingTag.SleepRemind to ATSleepRemind(on, time(item[2], item[3]), days).encodeCmdBytes()
        else -> null
    }
}

/** The config items the watch holds, decoded as the phone reads them. */
fun FakeWatch.configItems(): List<ATConfigItem> = settingItems().let { items ->
    ATConfigItemSetting(ATConfigQueryCmd.Settings, items.fold(byteArrayOf(items.size.toByte())) { all, item -> all + item }).items
}
