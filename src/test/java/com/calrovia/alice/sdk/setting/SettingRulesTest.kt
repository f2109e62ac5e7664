/*
 * Tests the device-setting rules without a bound watch. Settings are converted for one model,
 * encoded to command bytes and decoded back, and week-day lists are turned into masks and back.
 * The tests also pin FunctionTools' per-model lists and check that SettingClass maps each class to
 * one entry. device builds entities that differ only in their model string, so every per-model
 * difference comes from that string.
 */
package com.calrovia.alice.sdk.setting

import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.DeviceSettingType
import com.calrovia.alice.business.device.model.HealthSupport
import com.calrovia.alice.sdk.setting.enums.SpoDetectMode
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.alice.sdk.setting.model.DelAlarmClock
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetBrightness
import com.calrovia.alice.sdk.setting.model.SetDisturbMode
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.SetSleepPlan
import com.calrovia.alice.sdk.setting.model.SetWomenHealth
import com.calrovia.alice.sdk.setting.model.convertWeekDay
import com.calrovia.alice.sdk.setting.model.parseWeekDay
import com.calrovia.alice.sdk.setting.model.toRepeatMode
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.config.ATSleepPlan
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem
import com.calrovia.plugin.ble.data.tracker.setting.ATRepeatType
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay
import com.calrovia.plugin.ble.data.tracker.setting.ATWomenHealth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the device settings rest on: encodings, week-day masks, model-specific lists. */
@RunWith(RobolectricTestRunner::class)
class SettingRulesTest {

    private fun device(model: String) = DeviceEntity("d", "AA:BB:CC:DD:EE:FF", model, 1, 0L, true, 0L, 0, "H", null, null, null, null,
        null, "V1", 0, true, null, DeviceProtocol.A5)

    /** A config-item push read back as the watch's query answer (count, then the items) decodes to the same values. */
    private fun readBack(setting: ATConfigItemSetting) = setting.encodeCmdBytes().let {
        // copyOfRange(1, size) drops only the leading byte of the push. The round trip holds only
        // while the push and the query answer share the layout after that byte.
        ATConfigItemSetting(ATConfigQueryCmd.Settings, it.copyOfRange(1, it.size)).items
    }

    @Test
    fun configItemsEncodeAsTheyAreReadBack() {
        val band8 = device("LS411-B")
        // Each setting is converted for LS411-B, read back and rebuilt. Brightness 40, continuous
        // oxygen mode, the 23:15 and 07:00 sleep plan with its 28200 seconds, and the cycle values
        // with their seconds timestamp all come back unchanged.
        assertEquals("SetBrightness(level=40)", SetBrightness(readBack(SetBrightness(40).convert(band8) as ATConfigItemSetting).single() as ATBrightness).toString())
        val oxygen = readBack(SetBloodOxygen(true, SpoDetectMode.Continuous).convert(band8)).single() as ATBloodOxygenMonitor
        assertEquals(SpoDetectMode.Continuous, SetBloodOxygen(oxygen).mode)
        val plan = readBack(SetSleepPlan(23, 15, 7, 0, 28200).convert(band8) as ATConfigItemSetting).single() as ATSleepPlan
        assertEquals(listOf("23:15", "07:00", 28200), listOf(plan.bedTime, plan.wakeupTime, plan.sleepTime))
        val women = readBack(SetWomenHealth(true, 5).apply { cycle = 28; lastTime = 1_700_000_000L }.convert(band8) as ATConfigItemSetting).single() as ATWomenHealth
        assertEquals(listOf(true, 5, 28, 1_700_000_000L), listOf(women.isEnable, women.menstrualLen, women.menstrualCycle, women.lastMenstrualDate))
    }

    @Test
    fun sedentaryItemKeepsItsDisturbWindow() {
        val item = ATSedentaryItem().apply {
            index = 1; isEnable = true; startTime = "09:00"; endTime = "18:30"; sedentaryTime = 45
            repeatDay = listOf(ATWeekDay.Monday, ATWeekDay.Friday)
            disturbMode = ATDisturbMode().apply { isStatus = false; startTime = "12:00"; endTime = "13:30" }
        }
        val bytes = item.encodeCmdBytes()
        // The encoded sedentary item has two bytes ahead of its body, and both are dropped. The
        // reminder from 09:00 to 18:30 every 45 minutes on Monday and Friday comes back, with its
        // 12:00 to 13:30 disturb window switched off.
        val read = SetSedentaryRemind(ATSedentaryItem(bytes.copyOfRange(2, bytes.size)))
        assertEquals(listOf(9, 0, 18, 30, 45), listOf(read.startHour, read.startMin, read.endHour, read.endMin, read.sedentaryTime))
        assertEquals(listOf(WeekDay.Mon, WeekDay.Fri), read.days)
        assertEquals(SetDisturbMode(false, 12, 0, 13, 30), read.disturbMode)
    }

    @Test
    fun weekDayMasks() {
        // Monday with Friday encodes as 0x11, and 0x41 decodes as Monday and Sunday. All app week
        // days survive the conversion there and back, and an empty repeat list becomes Once.
        assertEquals(0x11, ATWeekDay.toValue(listOf(ATWeekDay.Monday, ATWeekDay.Friday)))
        assertEquals(listOf(ATWeekDay.Monday, ATWeekDay.Sunday), ATWeekDay.toWeekDay(0x41))
        assertEquals(WeekDay.entries, parseWeekDay(convertWeekDay(WeekDay.entries)))
        assertEquals(ATRepeatType.Monday.value or ATRepeatType.Wednesday.value, toRepeatMode(listOf(WeekDay.Mon, WeekDay.Wed)))
        assertEquals(ATRepeatType.Once.value, toRepeatMode(emptyList()))
        // The Cavo alarm clock carries slot, time and repeat days in 5 bytes.
        val clock = ATEventClockItem().apply {
            index = 3; time = "06:45"; clockTime = System.currentTimeMillis() / 1000; repeatDay = listOf(ATWeekDay.Tuesday, ATWeekDay.Saturday)
        }
        // The slot written as 3 reads back as 2 from the five bytes, while the repeat days come
        // back as set.
        val read = ATCavoSettingProfile.parseClockItem(clock.toCavoProtoBytes())
        assertEquals(listOf(2, listOf(ATWeekDay.Tuesday, ATWeekDay.Saturday)), listOf(read.index, read.repeatDay))
    }

    @Test
    fun modelSpecificLists() {
        // Per model, LS460-B and LS410S-B each list these five setting types in this order and
        // LS453 lists none. The models have 8, 5 and 0 alarm slots, LS412-B supports three health
        // kinds and LS460-B supports two.
        assertEquals(listOf(DeviceSettingType.SleepRemind, DeviceSettingType.SedentaryRemind, DeviceSettingType.WaterRemind,
            DeviceSettingType.WomanHealth, DeviceSettingType.MessageRemind), FunctionTools.obtainSetting(device("LS460-B")).map { it.type })
        assertEquals(listOf(DeviceSettingType.SedentaryRemind, DeviceSettingType.AlarmClock, DeviceSettingType.BrightnessSetting,
            DeviceSettingType.DisturbRemind, DeviceSettingType.MessageRemind), FunctionTools.obtainSetting(device("LS410S-B")).map { it.type })
        assertEquals(emptyList<Any>(), FunctionTools.obtainSetting(device("LS453")))
        assertEquals(listOf(8, 5, 0), listOf("LS411-B", "LS410S-B", "LS460-B").map { FunctionTools.getClockSize(device(it)) })
        assertEquals(listOf(HealthSupport.HeartRate, HealthSupport.SleepOxygen, HealthSupport.Temperature), FunctionTools.supportHealth(device("LS412-B")))
        assertEquals(2, FunctionTools.supportHealth(device("LS460-B")).size)
    }

    /** Every kind of setting the app keeps has its stored name, so none is dropped unstored. */
    @Test
    fun everySettingClassIsStored() {
        // As many distinct classes as entries means no two entries share a class, so parse finds
        // at most one entry for a class. A class with no entry parses to null.
        assertEquals(SettingClass.entries.size, SettingClass.entries.map { it.clazz }.toSet().size)
        assertEquals(SettingClass.DelAlarmClock, SettingClass.parse(DelAlarmClock::class.java))
        assertEquals(SettingClass.DisturbMode, SettingClass.parse(SetDisturbMode::class.java))
        assertEquals(null, SettingClass.parse(String::class.java))
    }
}
