/*
 * Keeps a wearable's settings in step between screens, a per-device local cache and the device
 * itself. Public methods launch work on the IO dispatcher and report back through the LiveData
 * fields, while the suspend helpers do the pushes and lookups. Cached settings are keyed by the
 * current device's MAC through DeviceRepository, and a setting is written to the cache only after
 * LSSettingWriter reports that the device accepted it. Reads from the hardware are throttled by
 * timestamp state in the companion object, so that state is shared by every instance of this view
 * model.
 */
package com.calrovia.alice.business.device.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.getSleepPlan
import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.model.HeartRateConfig
import com.calrovia.alice.business.device.ui.adapter.MsgRemindItem
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.LSSettingReader
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetHeartRateAlter
import com.calrovia.alice.sdk.setting.model.SetHeartRateDetect
import com.calrovia.alice.sdk.setting.model.SetHeartRateRange
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetMsgItem
import com.calrovia.alice.sdk.setting.model.SetSleepPlan
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageReminder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceSettingViewModel : ViewModel() {
    companion object {
        /**
         * The MAC that the throttle window belongs to, shared by all instances rather than held
         * per screen.
         */
        private var readMac: String? = null

        @Volatile
        private var readSettingTime: Long = 0

        /**
         * 是否可以拉取设备的设置项，每五分钟更新一次
         * @param mac 设备MAC地址
         * @return 是否可以执行读取
         */
        fun canReadSetting(mac: String): Boolean {
            // Switching device opens a new window. For example, after reading A at 0 min and B at
            // 1 min, A is allowed again at 2 min because readMac has moved back to A.
            if (mac != readMac) {
                readMac = mac
                readSettingTime = System.currentTimeMillis()
                return true
            } else if (System.currentTimeMillis() - readSettingTime >= 5 * 60 * 1000) {
                readSettingTime = System.currentTimeMillis()
                return true
            }
            return false
        }
    }

    /**
     * One readSleepPlan call can post here twice, first with the cached plan and then with a
     * differing plan from the server.
     */
    val sleepPlanResult = MutableLiveData<SleepPlanModel?>()
    val settingNotify = MutableLiveData<List<DeviceSetObject>>()
    /**
     * Gets the raw server result of readSleepPlan, failures included.
     */
    val netNotify = MutableLiveData<NetResultData<*>>()
    /**
     * Posted by pushHeartRateConfig and by pushMessageRemind when needRead is true.
     */
    val settingResult = MutableLiveData<LSSettingResult>()
    val remindResult = MutableLiveData<List<MsgRemindItem>>()
    val remindSwitch = MutableLiveData<Boolean>()
    val heartRateConfig = MutableLiveData<HeartRateConfig>()

    fun saveTarget(target: UserHealthTarget, sync: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            saveTarget(sync, target)
        }
    }

    /**
     * 最近一次产生的睡眠计划
     */
    fun saveSleepPlan(sleepPlan: SleepPlanModel) {
        viewModelScope.launch(Dispatchers.IO) {
            saveSleepPlanInBackground(sleepPlan)
        }
    }

    fun readSleepPlan() {
        viewModelScope.launch(Dispatchers.IO) {
            // The cached plan is posted first so the screen has data before the network call
            // returns.
            val localPlan = AccountStoreRepository.getSleepPlan()
            sleepPlanResult.postValue(localPlan)
            val ret = DeviceApiRepository.getSleepPlan()
            // Storing and reposting happen only when the server plan is not equal to the cached
            // one, so an unchanged plan causes no second post.
            if (ret.isSuccess && ret.data != null && ret.data != localPlan) {
                val newPlan = ret.data as SleepPlanModel
                AccountStoreRepository.updateSleepPlan(newPlan)
                sleepPlanResult.postValue(newPlan)
            }
            // Posted whether or not the request succeeded, so observers can show network errors.
            netNotify.postValue(ret)
        }
    }

    /**
     * 下发睡眠计划
     * @param plan 睡眠计划数据
     */
    suspend fun pushSleepPlan(plan: SleepPlanModel) {
        // Returns quietly when there is no current device or the device lacks sleep-plan support,
        // and the caller gets no result.
        val device = DeviceRepository.currentDevice() ?: return
        if (!FunctionTools.supportSleepPlan(device)) {
            return
        }
        val setting = SetSleepPlan(plan)
        LSSettingWriter.pushSyncSetting(device, setting)
    }

    /**
     * 读取设备心率监测配置
     */
    fun readHeartRateConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            parseHeartRateConfig()
        }
    }

    /**
     * 同步心率监测配置
     */
    fun pushHeartRateConfig(config: HeartRateConfig) {
        viewModelScope.launch(Dispatchers.IO) {
            var success = false
            val device = DeviceRepository.currentDevice()
            if (device != null) {
                var settingSucc: Boolean
                // 同步连续检测
                val detect = SetHeartRateDetect(config.enableMonitor)
                // The command sent to the device is built from both the monitor flag and
                // config.hrMode. Only the plain detect object is cached.
                val ret = LSSettingWriter.pushSyncSetting(device, SetHeartRateDetect.convert(detect, config.hrMode))
                if (ret.success) {
                    // The interval is written into an already cached SetHeartRateRange. If none is
                    // cached, the new hrMode is not stored locally.
                    saveSetting(detect)
                    // 同步间隔检测
                    val mode = findSetting(SetHeartRateRange::class.java) as SetHeartRateRange?
                    mode?.duration = config.hrMode
                    // 本地缓存
                    mode?.let { saveSetting(it) }
                }
                settingSucc = ret.success
                // 同步心率预警
                val alter = SetHeartRateAlter(config.enableAlter, true, true, config.hrMin, config.hrMax)
                val result = LSSettingWriter.pushSyncSetting(device, alter.convert(device))
                if (result.success) {
                    saveSetting(alter)
                }
                settingSucc = settingSucc && result.success
                success = settingSucc
            }
            // Only the success flag carries meaning here, and the other fields are empty or zero.
            settingResult.postValue(LSSettingResult("", success, 0, ""))
            if (!success) {
                // On failure the config is rebuilt from the cache, so the screen drops unsaved
                // edits but keeps whichever part did succeed.
                parseHeartRateConfig()
            }
        }
    }

    /**
     * 解析心率监测配置
     */
    suspend fun parseHeartRateConfig() {
        val device = DeviceRepository.currentDevice() ?: return
        // Starts from HeartRateConfig defaults. Each cached setting overrides only its own fields,
        // and a setting that is not cached leaves the defaults in place.
        val config = HeartRateConfig()
        config.isSupportMode = FunctionTools.supportHRMode(device)
        config.enableHRMin = FunctionTools.supportHRMin(device)
        val hrMode = findSetting(SetHeartRateRange::class.java) as SetHeartRateRange?
        hrMode?.let {
            config.hrMode = it.duration
        }
        val hrAlter = findSetting(SetHeartRateAlter::class.java) as SetHeartRateAlter?
        hrAlter?.let {
            config.enableAlter = it.enable
            config.hrMax = it.maxHR
            config.hrMin = it.minHR
        }
        val hrDetect = findSetting(SetHeartRateDetect::class.java) as SetHeartRateDetect?
        hrDetect?.let {
            config.enableMonitor = it.enable
        }
        heartRateConfig.postValue(config)
    }

    /**
     * 读取固件消息通知状态
     */
    fun readRemindSetting(device: DeviceEntity? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            readRemindSettingInBackground(device)
        }
    }

    /**
     * 打开或关闭所有消息通知
     */
    fun pushMessageRemind(enable: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val remind = ATMessageReminder(ATMessageRemindType.All, enable)
            pushMessageRemind(remind)
        }
    }

    /**
     * 批量设置消息通知
     * @param items 消息通知的类型列表
     */
    fun pushMessageRemind(enable: Boolean, items: List<MsgRemindItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            pushMessageRemindItemsInBackground(enable, items)
        }
    }

    /**
     * 设置单项消息通知
     * @param remind 消息通知项
     */
    fun pushMessageRemind(remind: SetMsgItem) {
        viewModelScope.launch(Dispatchers.IO) {
            pushMessageRemindItemInBackground(remind)
        }
    }

    /**
     * 设置通知状态
     */
    suspend fun pushMessageRemind(
        remind: ATMessageReminder,
        needRead: Boolean = true,
    ): LSSettingResult {
        // Reports a failed result if no device is current; the public launchers do not check this first.
        val device = DeviceRepository.currentDevice() ?: return LSSettingResult("", false, 0, "").also {
            if (needRead) {
                settingResult.postValue(it)
            }
        }
        // The reminder is pushed before any cache work, and the cache is touched only if the
        // device accepted it.
        val result = LSSettingWriter.pushSyncSetting(device, remind)
        if (result.success) {
            // When nothing is cached yet, a new SetMessageRemind is created, so the first
            // successful push starts the cache.
            val setRemind = findSetting(SetMessageRemind::class.java) as SetMessageRemind? ?: SetMessageRemind()
            // The All type changes only the master switch and leaves the per-type items as they
            // are.
            if (remind.msgType == ATMessageRemindType.All) {
                setRemind.enable = remind.isEnable
            } else {
                val type = MsgRemindTools.convertType(remind.msgType)
                // A type that convertType cannot map is still sent to the device but is not
                // recorded in the cache.
                if (type != null) {
                    var msgItem = setRemind.items.firstOrNull { it.type == type }
                    if (msgItem == null) {
                        msgItem = SetMsgItem(type, remind.isEnable)
                        setRemind.items.add(msgItem)
                    } else {
                        msgItem.enalbe = remind.isEnable
                    }
                }
            }
            saveSetting(setRemind)
        }
        LogUtils.d("remind setting:${result.success},$remind")
        // Passing needRead = false lets a caller push many reminders without a refresh and result
        // post for each one. readRemindSetting gets the device directly and starts its own
        // coroutine.
        if (needRead) {
            readRemindSetting(device)
            settingResult.postValue(result)
        }
        return result
    }

    /**
     * 读取一项设备设置，通过 [defaultSetting] 指定一个数据结构，可以快速显示必要字段，防止空指针异常
     */
    fun readSetting(
        clazz: SettingClass,
        fromDevice: Boolean = false,
        defaultSetting: DeviceSetObject? = null,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The cached value, or else defaultSetting, is posted at once so the screen can render
            // before any device read.
            val setting = findSetting(clazz.clazz)
            if (setting != null) {
                postSetting(setting)
            } else defaultSetting?.let { postSetting(it) }
            // Stops after the cached value when no device read is requested or a data sync is in
            // progress.
            if (!fromDevice || DeviceDataHandler.isSyncing()) {
                return@launch
            }
            // Alarm clocks are requested by MAC through their own path, and this method does not
            // post them again.
            if (clazz == SettingClass.AlarmClock) {
                val device = DeviceRepository.currentDevice() ?: return@launch
                LSSettingWriter.readAlarmClock(device.mac)
                return@launch
            } else {
                // This read may be skipped by the five-minute throttle. The cache lookup below
                // then just posts the same value a second time.
                readDeviceSetting()
            }
            val latestSetting = findSetting(clazz.clazz)
            if (latestSetting != null) {
                postSetting(latestSetting)
            } else defaultSetting?.let { postSetting(it) }
        }
    }

    /**
     * 读取多个设备设置，通过 [sync] 是否需要同步设备数据
     */
    fun readSettingArray(claArray: List<SettingClass>, sync: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            readSettingArrayInBackground(claArray, sync)
        }
    }

    /**
     * Every post is wrapped in a one-item list because settingNotify carries lists.
     */
    suspend fun postSetting(setting: DeviceSetObject) {
        // For blood oxygen, isSupport is set from the current device's capability just before
        // posting. It is left unchanged when no device is current.
        if (setting is SetBloodOxygen) {
            DeviceRepository.currentDevice()?.let {
                setting.isSupport = FunctionTools.supportOxygenMode(it)
            }
        }
        settingNotify.postValue(mutableListOf(setting))
    }

    fun pushSetting(setting: DeviceSetObject) {
        viewModelScope.launch(Dispatchers.IO) {
            pushSettingInBackground(setting)
        }
    }

    /**
     * 查询指定的设备设置
     */
    suspend fun <T : DeviceSetObject> findSetting(clazz: Class<T>): T? {
        // Returns null when no device is current, and callers treat that the same as a missing
        // cached setting.
        val device = DeviceRepository.currentDevice() ?: return null
        return DeviceRepository.findSetting(device.mac, clazz)
    }

    /**
     * 保存指定的设备设置
     */
    suspend fun saveSetting(setting: DeviceSetObject) {
        // When no device is current the setting is dropped and nothing is saved.
        val device = DeviceRepository.currentDevice()
        if (device != null) {
            DeviceRepository.saveSetting(device.mac, setting)
        }
    }

    /**
     * 从设备端更新本地数据，5分钟内只更新一次
     */
    suspend fun readDeviceSetting() {
        val device = DeviceRepository.currentDevice()
        // canReadSetting records the time whenever it returns true, so it must be checked only
        // where a read follows. Otherwise the read window is used up with nothing read.
        if (device != null && canReadSetting(device.mac)) {
            LSSettingReader.readSetting(device)
        }
    }
}
