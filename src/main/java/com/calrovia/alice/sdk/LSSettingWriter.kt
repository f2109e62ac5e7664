/*
 * Pushes settings to the current band or watch through the BLE SDK, and polls its battery level.
 * Each push goes through the shared pushSyncSetting, which turns the SDK's listener callback into
 * a suspending call that ends on success, failure or timeout. pushDefaultSetting builds
 * model-specific defaults and pushes them one at a time, saving only those the device accepts. It
 * then sends the temperature unit and reads the settings back. The battery loop is guarded by
 * batteryReading; it caches levels in deviceBattery and posts them on LiveBus, and all background
 * work runs on the app scope's IO dispatcher.
 */
package com.calrovia.alice.sdk

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.ForegroundCheck
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceBatteryEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.user.api.model.SetUserUnit
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.business.weather.WeatherForecastDTO
import com.calrovia.alice.business.weather.WeatherTools
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetDisturbMode
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.SetHeartRateAlter
import com.calrovia.alice.sdk.setting.model.SetHeartRateDetect
import com.calrovia.alice.sdk.setting.model.SetMusicInfo
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.SetSleepPlan
import com.calrovia.alice.sdk.setting.model.SetTimeFormat
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATTemperatureUnit
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQuerySetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageGoalSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LSSettingWriter {

    /**
     * Battery level by mac, written by readBatterySync from IO coroutines and read from any thread
     * through getBattery.
     */
    @JvmField
    val deviceBattery: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /**
     * True while a polling loop is running, so at most one loop exists at a time.
     */
    @JvmField
    val batteryReading = AtomicBoolean(false)

    /**
     * 获取本地保存的电量状态
     */
    fun getBattery(mac: String): Int? {
        // Null until a read has stored a level for this mac; entries are never removed here.
        return deviceBattery[mac]
    }

    /**
     * 读取电量
     */
    fun startReadBattery() {
        // compareAndSet lets only one caller start the loop; calls made while it runs return at
        // once.
        if (batteryReading.compareAndSet(false, true)) {
            runBackground {
                var entity = DeviceRepository.currentDevice()
                // The current device is fetched again on every pass, so the loop follows a device
                // switch and ends when there is no device or it disconnects.
                while (entity != null && LSSDKHelper.isConnected(entity)) {
                    // Reads are skipped while a data sync runs, while the device is busy or while
                    // the app is in the background; the loop then rechecks after 5 s.
                    if (!DeviceDataHandler.isSyncing() && !LSSDKHelper.isDeviceBusy(entity.mac)
                        && ForegroundCheck.isForeground
                    ) {
                        val success = readBatterySync(entity.mac)
                        if (success) {
                            // After a positive reading the next one comes 90 s later; a failed or
                            // zero reading is retried after 5 s.
                            delay(90 * 1000)
                        } else {
                            delay(5 * 1000)
                        }
                    } else {
                        delay(5 * 1000)
                    }
                    entity = DeviceRepository.currentDevice()
                }
                // Clearing the flag lets a later startReadBattery start a new loop.
                batteryReading.set(false)
            }
        }
    }

    /**
     * 推送默认的手环设置项
     */
    suspend fun pushDefaultSetting(mac: String) {
        // Nothing is pushed if the mac is not in the database.
        val entity = AppDatabase.share().deviceDao().findByMac(mac)
        if (entity != null) {
            // Waits up to 6 × 500 ms = 3 s for the link, then checks once more before pushing
            // anything.
            var retry = 6
            while (retry > 0 && !checkConnected(entity)) {
                delay(500)
                retry--
            }
            if (checkConnected(entity)) {
                //默认心率
                val map = mutableMapOf<DeviceSetObject, LSDeviceSyncSetting>()
                SetHeartRateDetect(true).let {
                    // Heart-rate detection is converted through the companion with
                    // HRDetectMode.Second, not through the device entity.
                    map[it] = SetHeartRateDetect.convert(it, HRDetectMode.Second)
                }
                //心率告警
                SetHeartRateAlter(
                    enable = true,
                    enableMin = true,
                    enableMax = true,
                    minHR = 50,
                    maxHR = 120
                ).let {
                    // Alerts fire below 50 bpm and above 120 bpm.
                    map[it] = it.convert(entity)
                }
                //久坐提醒
                SetSedentaryRemind(
                    enable = true,
                    disturbMode = SetDisturbMode(true)
                ).let {
                    map[it] = it.convert(entity)
                }

                //饮水 血氧

                when (entity.productModel) {
                    // Only Band6s gets blood oxygen and only MamboWatch2 and BandC1 get the drink
                    // reminder; other models get neither.
                    ProductModel.Band6s
                    -> {
                        //血氧
                        SetBloodOxygen(true).let {
                            map[it] = it.convert(entity)
                        }
                    }
                    ProductModel.MamboWatch2,
                    ProductModel.BandC1
                    -> {
                        //饮水
                        SetDrinkRemind(
                            enable = true,
                            disturbMode = SetDisturbMode(true)
                        ).let {
                            map[it] = it.convert(entity)
                        }
                    }
                    else -> {}
                }


                // 睡眠计划
                if (FunctionTools.supportSleepPlan(entity)) {
                    // Uses the sleep plan kept in the account store.
                    val model = AccountStoreRepository.getSleepPlan()
                    SetSleepPlan(model).let {
                        map[it] = it.convert(entity)
                    }
                }

                // Pushes run one after another, and each waits for its callback or the 20 s
                // timeout. A failed item is not saved, and the loop goes on with the rest.
                for ((key, value) in map) {
                    val result = pushSyncSetting(entity, value)
                    if (result.success) {
                        DeviceRepository.saveSetting(entity.mac, key)
                    }
                }
                //设置设备单位,温度
                AccountStoreRepository.getUserUnit().let {
                    // The unit is pushed even if earlier items failed, and its result is ignored.
                    pushUnit(entity, it)
                }
                // A short pause before reading the device settings back so they are saved in sync.
                delay(500)
                //读取设备设置同步保存
                LSSettingReader.readSetting(entity)
            }
        }
    }

    /**
     * 推送时间制
     */
    suspend fun refreshTimeSetting(entity: DeviceEntity) {
        // Without a saved format, a default SetTimeFormat is pushed.
        if (FunctionTools.supportTimeSet(entity)) {
            val setObject =
                DeviceRepository.findSetting(entity.mac, SettingClass.TimeFormat.clazz)
                    ?: SetTimeFormat()
            pushSyncSetting(entity, setObject)
        }
    }

    /**
     * 读取电量
     */
    suspend fun readBatterySync(mac: String): Boolean {
        // Any value is cached and posted, but only a level above 0 counts as success for the
        // polling loop.
        val result = LSSDKHelper.readBattery(mac)
        val battery = result.battery
        deviceBattery[mac] = battery
        LiveBus.post(DeviceBatteryEvent(mac, battery))
        return battery > 0
    }

    //读取闹钟
    suspend fun readAlarmClock(mac: String) =
        LSSDKHelper.queryData(mac, ATConfigQuerySetting(ATConfigQueryCmd.EventClock))

    //同步音乐
    fun pushMusicInfo(info: SetMusicInfo) {
        // Runs in the background and drops the push result; nothing happens if there is no current
        // device or it lacks music support.
        runBackground {
            val entity = DeviceRepository.currentDevice() ?: return@runBackground
            if (!FunctionTools.supportMusic(entity)) return@runBackground
            info.convert().let {
                pushSyncSetting(entity, it)
            }
        }
    }

    //同步天气
    fun pushWeather(info: WeatherForecastDTO) {
        runBackground {
            val entity = DeviceRepository.currentDevice() ?: return@runBackground
            if (!FunctionTools.supportWeather(entity)) return@runBackground
            // If the forecast cannot be converted, nothing is sent.
            WeatherTools.convertSetting(info)?.let {
                pushSyncSetting(entity, it)
            }
        }
    }

    /**
     * 推送运动目标
     */
    suspend fun pushTarget(target: UserHealthTarget) {
        // Without a current device, no target is sent.
        val entity = DeviceRepository.currentDevice() ?: return
        val settings = mutableListOf<LSDeviceSyncSetting>()
        val productModel = entity.productModel
        //步数目标
        settings.add(ATEncourageGoalSetting(ATEncourageType.Step, true, target.step))
        //站立目标
        if (FunctionTools.supportStandTarget(productModel)) {
            // The stand goal is stored in hours and sent in minutes: 8 h becomes 480.
            settings.add(ATEncourageGoalSetting(ATEncourageType.StandingTime, true, target.stand * 60f))//小时-->分钟
        }

        //运动目标
        if (FunctionTools.supportExerciseTarget(productModel)) {
            settings.add(ATEncourageGoalSetting(ATEncourageType.ExerciseTime, true, target.activeTime))//分钟
        }

        //热量目标
        if (FunctionTools.supportCalorieTarget(productModel)) {
            settings.add(ATEncourageGoalSetting(ATEncourageType.Calories, true, target.calorie))
        }

        // Goals are pushed in order and their results are ignored, so one failure does not stop
        // the rest.
        for (setting in settings) {
            pushSyncSetting(entity, setting)
        }
    }


    fun checkConnected(entity: DeviceEntity): Boolean {
        val state = LSSDKHelper.checkDeviceConnection(entity)
        // A device in the Reset state counts as connected as well.
        return state == DeviceState.Connected || state == DeviceState.Reset
    }

    /**
     * 推送设置通用接口
     */
    suspend fun pushSyncSetting(
        entity: DeviceEntity, setting: LSDeviceSyncSetting, timeout: Long = 20000
    ): LSSettingResult {
        // Returns code 0 with "Disconnect" without calling the SDK.
        if (!checkConnected(entity)) {
            log("push setting disconnect ${entity.mac}:$setting")
            return LSSettingResult(entity.mac, false, 0, "Disconnect")
        }
        log("push setting ${entity.mac}:$setting")
        // The callback and the timer both getAndSet this reference to null, so only whichever
        // comes first resumes the coroutine.
        val continuation = AtomicReference<Continuation<LSSettingResult>?>()
        // The timer runs on the app scope, not the caller's; by default it fires after 20000 ms,
        // which is 20 s.
        val job = AppHolder.appScope.launch(Dispatchers.IO) {
            delay(timeout)
            log("push setting timeout ${entity.mac}:$setting")
            // Taking the reference keeps a late listener callback from resuming it a second time.
            continuation.getAndSet(null)?.resume(LSSettingResult(entity.mac, false, 0, "Timeout"))
        }
        // The continuation is stored before the SDK call, so a callback that arrives at once still
        // finds it.
        return suspendCoroutine { coroutine ->
            continuation.set(coroutine)
            LSSDKHelper.shareManager()
                .pushSyncSetting(entity.mac, setting, object : OnSettingListener() {
                    override fun onSuccess(mac: String?) {
                        super.onSuccess(mac)
                        continuation.getAndSet(null)?.resume(LSSettingResult(entity.mac))
                        // Cancelling the timer keeps it from logging a timeout after a result has
                        // arrived.
                        job.cancel()
                        log("push setting success ${entity.mac}:$setting")
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        // The failure result carries the SDK error code and an empty message.
                        continuation.getAndSet(null)?.resume(LSSettingResult(entity.mac, errorCode, ""))
                        job.cancel()
                        log("push setting fail ${entity.mac}:$setting")
                    }
                })
        }
    }

    /**
     * 推送设置通用接口
     */
    suspend fun pushSyncSetting(
        entity: DeviceEntity, deviceSetting: DeviceSetObject
    ): LSSettingResult {
        // A null conversion means this device model does not support the setting, so the SDK is
        // not called.
        val setting = convertSetting(entity, deviceSetting)
        if (setting == null) {
            log("push setting ${entity.mac} not support")
            return LSSettingResult(entity.mac, msg = "not support")
        }
        return pushSyncSetting(entity, setting)
    }

    //设置设备单位,温度
    suspend fun pushUnit(entity: DeviceEntity, unit: SetUserUnit): LSSettingResult {
        if (FunctionTools.supportTemperatureUnit(entity)) {
            //温度
            val configSetting = ATConfigItemSetting(mutableListOf()).also {
                // Fahrenheit is sent as 1; any other unit is sent as 0.
                it.items.add(ATTemperatureUnit(if (unit.temperature == TempUnit.Fahrenheit) 1 else 0))
            }
            return pushSyncSetting(entity, configSetting)
        } else {
            // An unsupported device gets the same mac-only result as a successful push, so callers
            // cannot tell a skipped push from a sent one.
            return LSSettingResult(entity.mac)
        }
    }

    /**
     * 转化设置项
     */
    fun convertSetting(
        entity: DeviceEntity,
        deviceSetting: DeviceSetObject
    ): LSDeviceSyncSetting? {
        return deviceSetting.convert(entity)
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // Work launched here is not tied to the caller's lifecycle and lasts as long as the app
        // scope.
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    fun log(message: String) {
        // Each message goes to both the debug log and the file log with the same prefix.
        LogUtils.d("SettingReader-->$message")
        FileLog.write3rd("SettingReader-->$message")
    }
}
