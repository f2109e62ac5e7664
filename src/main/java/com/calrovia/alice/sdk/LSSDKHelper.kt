/*
 * Wraps the Bluetooth manager singleton for wearable trackers so the rest of the app can configure
 * it, pair, connect, sync and exchange settings. init configures the manager once, and later calls
 * go through shareManager(). Callback-based manager calls are turned into suspend functions that
 * resume with result objects. Device data arriving during sync flows through syncingListener to
 * DeviceDataHandler, or to LSSettingReader for config items. Connection state is answered first
 * from the local stateMap overrides and otherwise from the manager's sync status, while resetMap
 * records resets that were asked for while a device was offline.
 */
package com.calrovia.alice.sdk

import android.content.Context

import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.alice.business.weather.WeatherRepository
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.receiver.BluetoothReceiver
import com.calrovia.alice.sys.music.MusicHandler
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.AppUtils
import com.calrovia.alice.utils.BleTools
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.FileUtils
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.LSBluetoothManager
import com.calrovia.plugin.ble.OnPairingListener
import com.calrovia.plugin.ble.OnReadingListener
import com.calrovia.plugin.ble.OnSearchingListener
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.OnSyncingListener
import com.calrovia.plugin.ble.data.LSConnectState
import com.calrovia.plugin.ble.data.LSConnectionConfig
import com.calrovia.plugin.ble.data.LSDataQueryRequest
import com.calrovia.plugin.ble.data.LSDeviceInfo
import com.calrovia.plugin.ble.data.LSDeviceMessage
import com.calrovia.plugin.ble.data.LSDevicePairSetting
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.LSDeviceType
import com.calrovia.plugin.ble.data.LSLoggerConfig
import com.calrovia.plugin.ble.data.LSManagerStatus
import com.calrovia.plugin.ble.data.LSPairCommand
import com.calrovia.plugin.ble.data.LSScanIntervalConfig
import com.calrovia.plugin.ble.data.LSUserGender
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo
import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData
import com.calrovia.plugin.ble.data.tracker.ATBuriedPointData
import com.calrovia.plugin.ble.data.tracker.ATBuriedPointSummary
import com.calrovia.plugin.ble.data.tracker.ATChargeRecordData
import com.calrovia.plugin.ble.data.tracker.ATConfigItemData
import com.calrovia.plugin.ble.data.tracker.ATControlData
import com.calrovia.plugin.ble.data.tracker.ATDeviceData
import com.calrovia.plugin.ble.data.tracker.ATDeviceInfo
import com.calrovia.plugin.ble.data.tracker.ATDialInfo
import com.calrovia.plugin.ble.data.tracker.ATDialStyleData
import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories
import com.calrovia.plugin.ble.data.tracker.ATExerciseData
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify
import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed
import com.calrovia.plugin.ble.data.tracker.ATExerciseStep
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmInfo
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmState
import com.calrovia.plugin.ble.data.tracker.ATRestingHeartRate
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData
import com.calrovia.plugin.ble.data.tracker.ATStandTimeSummary
import com.calrovia.plugin.ble.data.tracker.ATStepSummary
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyleSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATUserInfoSetting

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object LSSDKHelper {

    /**
     * Per-MAC state overrides: while an entry exists, checkDeviceConnection returns it without
     * asking the manager. An entry is set to Reset when login info reports bond state 4, and
     * connect() clears it.
     */
    private val stateMap = LinkedHashMap<String, DeviceState>()
    /**
     * MACs whose resetDevice call found the device registered with the manager but not connected.
     * The entry is cleared again at the start of resetDevice and pairDevice.
     */
    val resetMap = LinkedHashSet<String>()

    /**
     * Scan and connection configs are applied before initManager, and the logger config, file
     * logging and receiver registration come after it; the last two calls go to the same singleton
     * that shareManager() returns.
     */
    fun init(context: Context) {

        //注册蓝牙状态广播
        BluetoothReceiver.register(context)

        val config: LSScanIntervalConfig = LSScanIntervalConfig(true)
        // 以下为扫描时间间隔，单位 ms
        /** 配置扫描时长 */
        config.setScanTime(30000)
        /** 配置扫描暂停时长 */
        config.setPausesTime(3000)
        shareManager().setManagerConfig(config)


        val connectConfig = LSConnectionConfig(0)
        shareManager().setManagerConfig(connectConfig)

        shareManager().initManager(context.applicationContext)

        val loggerConfig = LSLoggerConfig()
        loggerConfig.enable = true
        shareManager().setManagerConfig(loggerConfig)
        // BLE file logs are written under FileUtils.bleLogPath() and tagged with the app version.
        shareManager().enableFileLogging(true, FileUtils.bleLogPath(), AppUtils.getAppVersion(context))
        shareManager().registerBluetoothReceiver(context.applicationContext)

        LSBluetoothManager.getInstance().setZipConfig(true)

        LSBluetoothManager.getInstance().openDebugMode("CalroviaBluetooth")
    }


    /**
     * The one listener passed to startDeviceSync by both startSync and resetSync, so every synced
     * device reports here. The raw SDK MAC is run through StringUtils.parseMac before any handler
     * sees it.
     */
    private val syncingListener = object : OnSyncingListener() {
        override fun onStateChanged(mac: String, state: LSConnectState) {
            super.onStateChanged(mac, state)
            DeviceDataHandler.onStateChanged(StringUtils.parseMac(mac), state)
        }

        override fun onActivityTrackerDataUpdate(mac: String, deviceType: Int, data: ATDeviceData?) {
            super.onActivityTrackerDataUpdate(mac, deviceType, data)
            // A null payload is dropped before logging or dispatch.
            if (data == null) {
                return
            }
            LogUtils.d("onActivityTrackerDataUpdate--->$data")
            val macAddress = StringUtils.parseMac(mac)
            // Dispatch is by runtime type, and the branch order matters only if one payload type
            // extends another. Types not listed, battery data among them, are ignored silently.
            // ATConfigItemData is the one case sent to LSSettingReader instead of
            // DeviceDataHandler.
            when (data) {
                is ATDeviceInfo -> {
                    DeviceDataHandler.onDeviceInfo(macAddress, data)
                }
                is ATUploadDoneNotify -> {
                    DeviceDataHandler.onUploadDoneNotify(macAddress, data)
                }
                is ATChargeRecordData -> {
                    DeviceDataHandler.onChargeRecord(macAddress, data)
                }
                is ATRestingHeartRate -> {
                    DeviceDataHandler.onRestingHeartRate(macAddress, data)
                }
                is ATExerciseNotify -> {
                    DeviceDataHandler.onExerciseNotify(macAddress, data)
                }
                is ATExerciseData -> {
                    DeviceDataHandler.onExerciseData(macAddress, data)
                }
                is ATExerciseStep -> {
                    DeviceDataHandler.onExerciseStep(macAddress, data)
                }
                is ATExerciseSpeed -> {
                    DeviceDataHandler.onExerciseSpeed(macAddress, data)
                }
                is ATExerciseCalories -> {
                    DeviceDataHandler.onExerciseCalorie(macAddress, data)
                }
                is ATExerciseHeartRate -> {
                    DeviceDataHandler.onExerciseHeartRate(macAddress, data)
                }
                is ATHeartRateData -> {
                    DeviceDataHandler.onHeartRateData(macAddress, data)
                }
                is ATStepSummary -> {
                    DeviceDataHandler.onStepSummary(macAddress, data)
                }
                is ATStandTimeSummary -> {
                    DeviceDataHandler.onStandSummary(macAddress, data)
                }
                is ATSleepReportData -> {
                    DeviceDataHandler.onSleepReportData(macAddress, data)
                }
                is ATBloodOxygenData -> {
                    DeviceDataHandler.onBloodOxygenData(macAddress, data)
                }
                is ATDialStyleData -> {
                    DeviceDataHandler.onDialStyleData(macAddress, data)
                }

                is ATConfigItemData -> {
                    LSSettingReader.handleConfigItemData(macAddress, data)
                }

                is ATControlData -> {
                    DeviceDataHandler.onControlData(macAddress, data)
                }
                is ATBuriedPointSummary -> {
                    DeviceDataHandler.onBuriedPointSummary(macAddress, data)
                }
                is ATBuriedPointData -> {
                    DeviceDataHandler.onBuriedPointData(macAddress, data)
                }
                is ATDialInfo -> {
                    DeviceDataHandler.onATDialInfoData(macAddress, data)
                }
                is ATTemperatureData -> {
                    DeviceDataHandler.onTemperature(macAddress, data)
                }
                is ATLoginInfo -> {
                    // 登录信息
                    if (data.stateOfBond == 4) {
                        // 重置
                        stateMap[macAddress] = DeviceState.Reset
                        // The value just stored is posted, so listeners see Reset. Any bond state
                        // other than 4 leaves stateMap untouched.
                        LiveBus.post(DeviceStateEvent(macAddress, stateMap[macAddress]!!))
                    }
                }
            }

        }

        // Blood pressure readings are only logged and are not forwarded anywhere.
        override fun onBloodPressureDataUpdate(mac: String, data: LSBloodPressure) {
            LogUtils.d("onBloodPressureDataUpdate--->$data")
        }

    }

    /**
     * Uses suspendCoroutine, so the caller stays suspended until onSuccess or onFailure runs, and
     * cancelling the caller does not end the wait. Every outcome is logged to logcat and to the
     * file log.
     */
    suspend fun pushSyncSetting(macAddress: String, setting: LSDeviceSyncSetting?): LSSettingResult {
        LogUtils.d("push setting $macAddress: $setting")
        FileLog.write3rd("push setting $macAddress: $setting")
        return suspendCoroutine { cont ->
            shareManager().pushSyncSetting(macAddress, setting, object : OnSettingListener() {
                override fun onSuccess(mac: String?) {
                    super.onSuccess(mac)
                    LogUtils.d("push setting success $mac")
                    FileLog.write3rd("push setting success $mac")
                    // The result is keyed by the requested macAddress, not the callback's mac,
                    // which may be null.
                    cont.resume(LSSettingResult(macAddress))
                }

                override fun onFailure(status: Int) {
                    super.onFailure(status)
                    LogUtils.d("push setting error $macAddress code:${status}")
                    FileLog.write3rd("push setting error $macAddress code:${status}")
                    // A failure carries the SDK status code and an empty message.
                    cont.resume(LSSettingResult(macAddress, status, ""))
                }

            })
        }
    }

    /**
     * Same callback-to-suspend bridge as pushSyncSetting, but with no logging, keyed by
     * entity.mac.
     */
    suspend fun pushDeviceMessage(entity: DeviceEntity, msg: LSDeviceMessage): LSSettingResult {
        return suspendCoroutine { cont ->
            shareManager().pushDeviceMessage(entity.mac, msg, object : OnSettingListener() {
                override fun onSuccess(mac: String?) {
                    super.onSuccess(mac)
                    cont.resume(LSSettingResult(entity.mac))
                }

                override fun onFailure(status: Int) {
                    super.onFailure(status)
                    cont.resume(LSSettingResult(entity.mac, status, ""))
                }
            })
        }
    }


    /**
     * Clears any stateMap override so the state is read from the manager again, then registers the
     * device. If the manager already reports Connecting, the running sync is left alone. Otherwise
     * startSync(true) restarts it. transferProtocol must be non-null or the !! throws.
     */
    fun connect(device: DeviceEntity) {
        setDeviceState(device.mac, null)
        log("connect ${device.mac}")
        shareManager().addDevice(convertDevice(device.mac, device.transferProtocol!!))
        // Here the connect state is queried with the colons stripped, matching the broadcastID
        // format set in convertDevice.
        val connectState = shareManager().checkConnectState(device.mac.replace(":", ""))
        log("connect state:${device.mac} - $connectState")
        if (connectState == LSConnectState.Connecting) {
            return
        }
        startSync(true)
    }

    /**
     * Removes the device from the manager, but stops sync only when DeviceRepository has no
     * current device, so other devices keep syncing.
     */
    suspend fun disconnect(mac: String) {
        shareManager().deleteDevice(mac)
        val d = DeviceRepository.currentDevice()
        if (d == null) {
            LSSDKHelper.log("stop sync disconnect:${mac}")
            LSSDKHelper.stopSync()
        }
    }

    /**
     * Passing null removes the override, and checkDeviceConnection then falls back to the
     * manager's state.
     */
    fun setDeviceState(mac: String, state: DeviceState?) {
        if (state == null) {
            stateMap.remove(mac)
        } else {
            stateMap[mac] = state
        }
    }

    suspend fun resetDevice(entity: DeviceEntity): LSSettingResult {
        return resetDevice(entity.mac)
    }

    /**
     * Cancels pairing with an LSDeviceInfo that carries only the MAC, then runs resetDevice on it.
     */
    suspend fun cancelBind(mac: String) {
        val device = LSDeviceInfo()
        device.macAddress = mac
        shareManager().cancelDevicePairing(device)
        resetDevice(mac)
    }

    /**
     * If the device is not Connected, nothing is sent: it is marked in resetMap only if the
     * manager holds a device with this MAC, and LSSettingResult(mac, 0, "") is returned. If it is
     * Connected, ATStatusControlSetting(2) is pushed. A failed push is returned at once. After a
     * successful one it waits 1000 ms, then disconnect removes the device and may stop sync.
     */
    suspend fun resetDevice(mac: String): LSSettingResult {
        resetMap.remove(mac)
        if (checkDeviceConnection(mac) != DeviceState.Connected) {
            shareManager().devices?.forEach {
                if (it.macAddress == mac) {
                    resetMap.add(mac)
                }
            }
            return LSSettingResult(mac, 0, "")
        }
        val setting = ATStatusControlSetting(2)
        val res = pushSyncSetting(mac, setting)
        if (!res.success) {
            return res
        }
        // Removal comes only after this pause, so the link stays registered for one second after
        // the device acknowledges the setting.
        delay(1000)
        disconnect(mac)
        return res
    }

    /**
     * Non-suspending. It builds a full LSDeviceInfo through convertDevice, unlike cancelBind.
     */
    fun cancelPair(mac: String, transferProtocol: DeviceProtocol) {
        LogUtils.d("Cancel.Pair = $mac")
        val d = convertDevice(mac, transferProtocol)
        LSBluetoothManager.getInstance().cancelDevicePairing(d)
    }


    /**
     * Search is stopped before pairing starts. The call suspends until onStateChanged: status 0
     * gives Success. Any other status gives Bound if the earlier PairRequest reported bond state
     * 3, else Cancel for status 15, else Fail. No cancellation handler is registered, so
     * cancelling the coroutine does not stop the SDK pairing.
     */
    suspend fun pairDevice(mac: String, transferProtocol: DeviceProtocol, type: LSPairMode): LSPairStatus {
        resetMap.remove(mac)
        shareManager().stopSearch()
        when (shareManager().managerStatus) {
            LSManagerStatus.Scanning -> shareManager().stopSearch()
            else -> {

            }
        }
        val device = convertDevice(mac, transferProtocol)
        device.pairMode = type.code
        // Captured by the listener: it is written when PairRequest arrives and read when the final
        // state comes in.
        var boundState = false
        return suspendCancellableCoroutine { cont ->
            shareManager().pairDevice(device, object : OnPairingListener() {
                override fun onStateChanged(device: LSDeviceInfo, status: Int) {
                    super.onStateChanged(device, status)
                    log("pair status $status")
                    if (status == 0) {
                        cont.resume(LSPairStatus.Success)
                        return
                    }
                    if (boundState) {
                        cont.resume(LSPairStatus.Bound)
                    } else {
                        if (status == 15){
                            cont.resume(LSPairStatus.Cancel)
                        }else{
                            cont.resume(LSPairStatus.Fail)
                        }
                    }
                }

                override fun onMessageUpdate(mac: String, msg: LSDevicePairSetting) {
                    super.onMessageUpdate(mac, msg)
                    log("pair msg $mac:$msg")
                    when (msg.pairCmd) {
                        LSPairCommand.PairRequest -> {
                            // The PairRequest payload is read as ATLoginInfo. The same message is
                            // sent back with obj replaced by a Boolean. For example, bond state 3
                            // sends false and makes a later failure report Bound, while any other
                            // bond state sends true.
                            val deviceInfo = msg.obj as ATLoginInfo
                            boundState = deviceInfo.stateOfBond == 3
                            msg.obj = !boundState
                            shareManager().pushPairSetting(mac, msg)
                        }
                        LSPairCommand.DeviceIdRequest -> {
                            // The device ID reply is the MAC with colons removed, for example
                            // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                            msg.obj = mac.replace(":", "")
                            shareManager().pushPairSetting(mac, msg)
                        }
                        LSPairCommand.PairConfirm -> {
                            // The confirmation always reports Success with user number 0.
                            val deviceConfirm = ATPairConfirmInfo(ATPairConfirmState.Success).apply {
                                userNumber = 0
                            }
                            msg.obj = deviceConfirm
                            shareManager().pushPairSetting(mac, msg)
                        }
                        LSPairCommand.RandomCodeConfirm -> {
                            // The random code is echoed back in a fresh setting only in Qrcode
                            // mode. In other modes this command gets no reply from here.
                            if (type == LSPairMode.Qrcode) {
                                val setting = LSDevicePairSetting().apply {
                                    pairCmd = LSPairCommand.RandomCodeConfirm
                                    obj = msg.obj
                                }
                                shareManager().pushPairSetting(mac, setting)
                            }
                        }
                        else -> {

                        }
                    }
                }

            })
        }
    }


    fun isDeviceBusy(mac: String): Boolean {
        return shareManager().isDeviceBusy(mac)
    }


    /**
     * True only for Connected, so a device pinned to Reset is not connected but still passes
     * canSync.
     */
    fun isConnected(entity: DeviceEntity): Boolean {
        return checkDeviceConnection(entity) == DeviceState.Connected
    }

    /**
     * Reset counts as syncable along with Connected, so a device that reported a reset through
     * login info can still be synced.
     */
    fun canSync(entity: DeviceEntity): Boolean {
        return when (checkDeviceConnection(entity)) {

            DeviceState.Reset, DeviceState.Connected -> true
            else -> false
        }
    }


    fun checkDeviceConnection(entity: DeviceEntity): DeviceState {
        return checkDeviceConnection(entity.mac)
    }

    /**
     * The checks run in order. Bluetooth off gives Disconnect even when an override exists. Next
     * comes any stateMap override. Then a manager that is not Syncing gives Disconnect. Otherwise
     * the SDK state is mapped: ConnectSuccess gives Connected, Disconnect gives Disconnect, and
     * anything else, such as Connecting, gives Connecting. This query passes the MAC as given,
     * with colons kept.
     */
    fun checkDeviceConnection(mac: String): DeviceState {
        if (BleTools.isEnable() == false) {
            return DeviceState.Disconnect
        }
        if (stateMap.containsKey(mac)) {
            return stateMap[mac]!!
        }
        if (shareManager().managerStatus != LSManagerStatus.Syncing) {
            return DeviceState.Disconnect
        }
        val connectState = shareManager().checkConnectState(mac)
        return when (connectState) {
            LSConnectState.Disconnect -> DeviceState.Disconnect
            LSConnectState.ConnectSuccess -> DeviceState.Connected
            else -> DeviceState.Connecting
        }
    }


    /**
     * Stops sync before pairing in Auto mode and does not restart it. transferProtocol must be
     * non-null.
     */
    suspend fun rebind(entity: DeviceEntity): LSPairStatus {
        log("rebind:${entity.mac}")
        stopSync()
        return pairDevice(entity.mac, entity.transferProtocol!!, LSPairMode.Auto)
    }


    /**
     * 重置同步
     */
    fun resetSync() {
        // Unlike startSync, this restarts sync without checking for registered devices or
        // Bluetooth availability.
        log("resetSync")
        stopSync()
        shareManager().startDeviceSync(syncingListener)
    }

    fun stopSync() {
        shareManager().stopDeviceSync()
    }


    /**
     * 启动同步
     */
    fun startSync(reset: Boolean) {
        log("start sync")
        // Returns early when the manager's device list is null or empty, so sync never starts
        // before a device is added.
        shareManager().devices?.also {
            if (it.isEmpty()) {
                return
            }
        } ?: return
        if (shareManager().isBluetoothAvailable() == false) {
            return
        }
        // With reset, a running sync is stopped first. Without it, startDeviceSync is called on
        // whatever state the manager is in.
        if (reset) {
            if (shareManager().managerStatus == LSManagerStatus.Syncing) {
                log("start sync restart")
                stopSync()
            }
        }
        // Search is always stopped before sync starts.
        shareManager().stopSearch()
        shareManager().startDeviceSync(syncingListener)
    }


    /**
     * 开始搜索
     */
    fun startSearch(listener: OnSearchingListener) {
        // Searches only for activity trackers and blood pressure meters.
        shareManager().searchDevice(mutableListOf(LSDeviceType.ActivityTracker, LSDeviceType.BloodPressureMeter), listener)
    }


    fun stopSearch() {
        shareManager().stopSearch()
    }


    /**
     * 连接后推送用户信息、单位、目标和时间设置
     */
    suspend fun syncInfoOnConnected(mac: String) {
        // Each step is awaited in turn, and the returned results are ignored. User info is always
        // pushed first. A MAC missing from the database gets only the music and weather refresh.
        pushUserInfo(mac)
        val d = AppDatabase.share().deviceDao().findByMac(mac)
        if (d == null) {
            MusicHandler.refreshMusic()
            WeatherRepository.refreshWeather()
            return
        }
        if (d.productModel != ProductModel.Band6s) {
            //6s 不需要读取电量
            LSSettingWriter.readBatterySync(mac)
        }

        // Unit is pushed for this device entity, while the target push takes no device argument.
        LSSettingWriter.pushUnit(d, AccountStoreRepository.getUserUnit())
        LSSettingWriter.pushTarget(AccountStoreRepository.getUserTarget())

        LSSettingWriter.refreshTimeSetting(d)
        MusicHandler.refreshMusic()
        WeatherRepository.refreshWeather()
    }


    suspend fun pushEditDial(mac: String, dialStyle: ATDialStyle, list: List<ATDialInfo>): LSSettingResult {
        val setting = ATDialStyleSetting(dialStyle, list)
        return pushSyncSetting(mac, setting)
    }


    /**
     * Only fields present on the stored user are copied, and the defaults below apply whether or
     * not a user exists. Height is divided by 100, so 175 becomes 1.75. Gender is Male unless the
     * user is Female, and age stays unset without a birthday.
     */
    suspend fun pushUserInfo(macAddress: String): LSSettingResult {
        val setting = ATUserInfoSetting()

        AccountStoreRepository.obtainUser()?.also { user ->
            user.birthday?.also {
                setting.age = DateTimeUtils.getAge(it)
            }
            user.height?.also {
                setting.height = it.toFloat() / 100f
            }
            user.weight?.also {
                setting.weight = it.toFloat()
            }
            setting.userGender = if (user.sex == UserGender.Female) {
                LSUserGender.Female
            } else {
                LSUserGender.Male
            }

        }
        // A missing or non-positive weight becomes 60 and height becomes 1.7, so a user with no
        // profile sends 60 and 1.7.
        if (setting.weight <= 0f) {
            setting.weight = 60f
        }
        if (setting.height <= 0f) {
            setting.height = 1.7f
        }
        LogUtils.d("UserInfo.Update ${setting}")

        return pushSyncSetting(macAddress, setting)
    }


    /**
     * Resumes only when a battery update arrives, because no failure callback is overridden. A
     * negative level is clamped, so -1 becomes 0.
     */
    suspend fun readBattery(macAddress: String): LSBatteryResult {
        return suspendCoroutine { cont ->
            shareManager().readDeviceBattery(macAddress, object : OnReadingListener() {
                override fun onDeviceBatteryInfoUpdate(mac: String, data: ATBatteryInfo) {
                    super.onDeviceBatteryInfoUpdate(mac, data)
                    log("read battery ${macAddress} 电量:${data.battery}")
                    cont.resume(LSBatteryResult(macAddress, data.battery.coerceAtLeast(0)))
                }
            })
        }
    }


    /**
     * Uses the All command both as the query command and as the single query item.
     */
    suspend fun refreshData(macAddress: String): LSSettingResult {
        val setting = ATDataQuerySetting()
        val code = ATDataQueryCmd.All
        setting.queryCmd = code
        setting.queryItems = mutableListOf(code)
        return queryData(macAddress, setting)
    }

    /**
     * Same callback-to-suspend bridge as pushSyncSetting, keyed by the requested macAddress, with
     * no logging.
     */
    suspend fun queryData(macAddress: String, setting: LSDataQueryRequest): LSSettingResult {

        return suspendCoroutine { cont ->
            shareManager().queryDeviceData(macAddress, setting, object : OnSettingListener() {
                override fun onSuccess(mac: String) {
                    super.onSuccess(mac)
                    cont.resume(LSSettingResult(macAddress))
                }

                override fun onFailure(status: Int) {
                    super.onFailure(status)
                    cont.resume(LSSettingResult(macAddress, status, ""))
                }
            })
        }
    }

    /**
     * Every device is described as an ActivityTracker with broadcastID set to the MAC without
     * colons. It is set to sync all data and no config.
     */
    fun convertDevice(mac: String, transferProtocol: DeviceProtocol): LSDeviceInfo {
        val device = LSDeviceInfo()
        device.macAddress = mac
        device.deviceType = LSDeviceType.ActivityTracker.value
        device.protocolType = transferProtocol.protocol
        device.broadcastID = mac.replace(":", "")
        device.isSyncAllData = true
        device.isSyncConfig = false
        return device
    }

    /**
     * Every call in this object reaches the same process-wide manager instance.
     */
    fun shareManager(): LSBluetoothManager {
        return LSBluetoothManager.getInstance()
    }


    /**
     * Writes to logcat and to the file log, adding the LSSDKHelper--> prefix only in the file.
     */
    fun log(msg: String) {
        LogUtils.d(msg)
        FileLog.write3rd("LSSDKHelper-->$msg")
    }


}
