/*
 * Reads a wearable device's settings over BLE by queueing read requests and serving them one
 * device at a time. A caller of readSetting suspends while its request waits in readQueue. A
 * single drain loop, guarded by readBusy, sends a settings query for each connected device through
 * pushSetting. It then waits for the config data passed to handleConfigItemData, for a failed
 * query or for a 30-second timeout. Incoming data is parsed into DeviceSetObject items, saved in
 * DeviceRepository and used to resume the waiting read if its mac matches. The current read's
 * continuation and mac are shared state, changed only under a lock on this object.
 */
package com.calrovia.alice.sdk

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceAlarmClockEvent
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetBrightness
import com.calrovia.alice.sdk.setting.model.SetBrightnessTime
import com.calrovia.alice.sdk.setting.model.SetDisturbRemind
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.SetExerciseMode
import com.calrovia.alice.sdk.setting.model.SetHeartRateAlter
import com.calrovia.alice.sdk.setting.model.SetHeartRateDetect
import com.calrovia.alice.sdk.setting.model.SetHeartRateRange
import com.calrovia.alice.sdk.setting.model.SetMenstrualRemind
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetMusicControl
import com.calrovia.alice.sdk.setting.model.SetPregnancyRemind
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.SetSleepPlan
import com.calrovia.alice.sdk.setting.model.SetSleepRemind
import com.calrovia.alice.sdk.setting.model.SetSportHRAlter
import com.calrovia.alice.sdk.setting.model.SetTakePhotoControl
import com.calrovia.alice.sdk.setting.model.SetTemperatureControl
import com.calrovia.alice.sdk.setting.model.SetWomenHealth
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.data.tracker.ATConfigItemData
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness
import com.calrovia.plugin.ble.data.tracker.config.ATBrightnessTime
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.config.ATExerciseInfo
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch
import com.calrovia.plugin.ble.data.tracker.config.ATSleepPlan
import com.calrovia.plugin.ble.data.tracker.config.ATSleepRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQuerySetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDrinkItem
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATMenstrualRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATPregnancyRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag
import com.calrovia.plugin.ble.data.tracker.setting.ATWomenHealth

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

object LSSettingReader {

    /**
     * Pairs a device with the continuation of the caller suspended in readSetting; it stays in
     * readQueue until the drain loop reaches it.
     */
    private data class ReadInfo(
        val device: DeviceEntity,
        val callback: CancellableContinuation<List<DeviceSetObject>>
    )

    /**
     * Holds the single in-flight device read. Because the drain loop reads devices one after
     * another, only config data arriving for the mac being read resumes this one.
     */
    private var readContinuation: CancellableContinuation<List<DeviceSetObject>>? = null
    /**
     * Mac of the device now being read; takeReadContinuation compares it without regard to case so
     * that data from another device cannot resume this read.
     */
    private var readMac: String? = null
    /**
     * 30-second timer for the current read, cancelled and replaced each time pushSetting starts.
     */
    private var readTimeoutJob: Job? = null

    /**
     * True while a drain loop runs; compareAndSet lets only one coroutine drain the queue at a
     * time.
     */
    private var readBusy = AtomicBoolean(false)
    /**
     * Pending requests in arrival order; a lock-free queue, so readSetting can add entries while
     * the drain loop polls.
     */
    private val readQueue = ConcurrentLinkedQueue<ReadInfo>()

    /**
     * 读设置请求先入队列，再逐台设备依次读取
     */
    suspend fun readSetting(device: DeviceEntity): List<DeviceSetObject> {
        return pushArraySetting(device)
    }

    /**
     * Suspends the caller, adds its request and launches a drain on IO; the caller resumes later
     * through resumeSetting with the parsed list or an empty one.
     */
    private suspend fun pushArraySetting(device: DeviceEntity): List<DeviceSetObject> =
        suspendCancellableCoroutine { con ->
            readQueue.add(ReadInfo(device, con))
            runBackground {
                popSettingQueue()
            }
        }

    private suspend fun popSettingQueue() {
        if (readQueue.isEmpty()) return

        // If another drain already holds the flag, that loop will poll this request, so returning
        // here loses nothing.
        if (!readBusy.compareAndSet(false, true)) {
            return
        }

        var head = readQueue.poll()
        while (head != null) {
            val device = head.device
            var result: List<DeviceSetObject> = emptyList()

            // A disconnected device is not queried and gets an empty list, so every queued caller
            // is still resumed.
            if (LSSDKHelper.isConnected(device)) {
                result = pushSetting(device)
                log("push setting result")
            } else {
                log("push setting disconnect")
            }
            // Resumption runs in its own coroutine, so the loop moves to the next device without
            // running the caller's code first.
            resumeSetting(head.callback, result)
            head = readQueue.poll()
        }
        readBusy.set(false)
        // A request added after the last poll but before the flag was cleared found readBusy true
        // and returned; this check starts another drain for it.
        if (readQueue.isNotEmpty()) {
            handleSettingQueue()
        }
    }

    private fun resumeSetting(
        callback: CancellableContinuation<List<DeviceSetObject>>,
        result: List<DeviceSetObject>
    ) {
        runBackground {
            callback.resumeWith(Result.success(result))
        }
    }

    private fun handleSettingQueue() {
        runBackground {
            popSettingQueue()
        }
    }

    /**
     * Stores the continuation and mac under the lock, starts the timeout, then sends the Settings
     * query. It resumes with an empty list after 30000 ms or when the query fails, and otherwise
     * with the parsed result from handleConfigItemData.
     */
    private suspend fun pushSetting(device: DeviceEntity): List<DeviceSetObject> =
        suspendCancellableCoroutine { con ->
            synchronized(this) {
                readContinuation = con
                readMac = device.mac
            }
            // The timer calls takeReadContinuation without a mac, so an earlier device's timer
            // still running would resume this read; cancelling it first prevents that.
            readTimeoutJob?.cancel()
            readTimeoutJob = AppHolder.appScope.launch(Dispatchers.IO) {
                delay(30000L)
                takeReadContinuation()?.resumeWith(Result.success(listOf()))
            }
            // runBlocking blocks the current thread until queryData returns.
            val result = runBlocking {
                val param = ATConfigQuerySetting(ATConfigQueryCmd.Settings)
                LSSDKHelper.queryData(device.mac, param)
            }
            if (!result.success) {
                // Taking the continuation clears the field, so the timer later finds null; the
                // isActive check skips a caller that was cancelled.
                val pending = takeReadContinuation()
                if (pending?.isActive == true) {
                    pending.resumeWith(Result.success(listOf()))
                }
            }
        }

    /**
     * Work is moved to an IO coroutine, so the method returns at once.
     */
    fun handleConfigItemData(mac: String, info: ATConfigItemData) {
        log("$mac onConfigItemData: $info")
        runBackground {
            val setting = info.setting
            // Alarm clock data is saved and broadcast but does not resume a pending read.
            if (setting is ATEventClockSetting) {
                handleAlarmClock(mac, setting)
                return@runBackground
            }
            val result = parseReadSetting(mac, info)
            // Settings are saved even when no read is waiting for them.
            DeviceRepository.updateSettings(mac, result)

            // Resumes only the read for this mac while it is still waiting; the field is cleared so
            // the timeout or a second data packet cannot resume it again.
            val pending = takeReadContinuation(mac)
            if (pending?.isActive == true) {
                pending.resumeWith(Result.success(result))
            }
        }
    }

    /**
     * Without a mac, as from the timeout or a failed query, it takes whatever read is pending.
     * With a mac, it takes the read only when the mac matches readMac. Example: readMac "AA:BB"
     * and data for "aa:bb" match; data for "CC:DD" returns null and leaves the read waiting.
     * Clearing the field means each continuation is handed out at most once.
     */
    private fun takeReadContinuation(mac: String? = null): CancellableContinuation<List<DeviceSetObject>>? {
        synchronized(this) {
            if (mac != null && !mac.equals(readMac, ignoreCase = true)) return null
            val con = readContinuation
            readContinuation = null
            return con
        }
    }

    private suspend fun handleAlarmClock(mac: String, setting: ATEventClockSetting) {
        val clock = SetAlarmClock(setting)
        DeviceRepository.updateSettings(mac, mutableListOf(clock))
        LiveBus.post(DeviceAlarmClockEvent(mac, clock))
    }

    private suspend fun parseReadSetting(
        mac: String,
        data: ATConfigItemData
    ): List<DeviceSetObject> {
        val temp = mutableListOf<DeviceSetObject>()

        // Every setting other than an alarm clock must be an ATConfigItemSetting here; any other
        // type makes this cast throw inside the coroutine.
        val setting = data.setting as ATConfigItemSetting

        // Each item maps to at most one setting object in the original order. Unrecognised items
        // and unmatched tags give null and are dropped.
        setting.items.forEach {
            val parsing = when (it) {
                is ATSedentaryItem -> SetSedentaryRemind(it)//久坐提醒
                is ATSleepRemind -> SetSleepRemind(it)//睡眠提醒
                is ATSleepPlan -> SetSleepPlan(it)//睡眠计划
                is ATWomenHealth -> SetWomenHealth(it)//女性健康 开关
                is ATMenstrualRemind -> SetMenstrualRemind(it)//生理期
                is ATPregnancyRemind -> SetPregnancyRemind(it)//怀孕期
                is ATDrinkItem -> SetDrinkRemind(it)//饮水提醒
                is ATDisturbMode -> SetDisturbRemind(it)//勿扰模式
                is ATMessageSwitches -> parseMessageRemind(mac, it)//消息提醒开关
                is ATBloodOxygenMonitor -> SetBloodOxygen(it)//血氧检测
                is ATHeartRateDetection -> SetHeartRateRange(it)//心率检测范围
                is ATBrightness -> SetBrightness(it)//屏幕亮度
                is ATBrightnessTime -> SetBrightnessTime(it)//屏幕亮度时间
                is ATExerciseInfo -> SetExerciseMode(it)//运动模式
                is ATReminderSwitch -> {
                    // ATReminderSwitch carries several switches; the tag derived from its type
                    // picks which one, and only four tags are mapped.
                    when (ATSettingTag.getTag(it.type)) {
                        ATSettingTag.HeartRateEnable -> SetHeartRateDetect(it)//心率检测开关
                        ATSettingTag.Music -> SetMusicControl(it.isState)//音乐控制
                        ATSettingTag.TemperatureControl -> SetTemperatureControl(it.isState)//体温控制
                        ATSettingTag.TakePictureControl -> SetTakePhotoControl(it.isState)//拍照控制
                        else -> null
                    }
                }
                is ATHeartRateAlert -> {
                    // Heart rate alerts likewise split by tag into sport and general alerts.
                    when (ATSettingTag.getTag(it.type)) {
                        ATSettingTag.SportHrWarning -> SetSportHRAlter(it)// 运动心率告警
                        ATSettingTag.HeartRateWarning -> SetHeartRateAlter(it)// 心率告警
                        else -> null
                    }
                }
                else -> null
            }
            if (parsing != null) {
                temp.add(parsing)
            }
        }
        return temp
    }

    /**
     * Band6s 的消息提醒特殊处理
     */
    private suspend fun parseMessageRemind(mac: String, setting: ATMessageSwitches): SetMessageRemind {
        val database = AppDatabase.share()
        val device = database.deviceDao().findByMac(mac)
        val current = SetMessageRemind(setting)

        // Other models, or a mac with no stored device, keep the switches exactly as the device
        // reported them.
        if (device?.productModel != ProductModel.Band6s) {
            return current
        }
        // For Band6s the stored items replace the device's items when a stored setting exists;
        // otherwise the device's items stay.
        val find = DeviceRepository.findSetting(mac, SetMessageRemind::class.java)
        if (find != null) {
            current.items.clear()
            current.items.addAll(find.items)
        }
        return current
    }

    /**
     * Launches the block on the application scope with the IO dispatcher and does not wait for it.
     */
    private fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    private fun log(info: String) {
        // Each message goes both to the debug log and to the log file.
        val msg = "SettingReader-->$info"
        LogUtils.d(msg)
        FileLog.write3rd(msg)
    }
}
