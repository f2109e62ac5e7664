/*
 * Routes callbacks from a BLE tracker SDK (connection changes, device info, per-type health
 * records, upload-done notices, dial data and watch control commands) to the app's handlers and
 * event bus. Most health-record callbacks pass the record to a per-type handler and restart a
 * 10-second main-thread timer. uploadAllData runs when that timer fires, when the device
 * disconnects, or when the device reports an All/MeasureData upload as done; it clears
 * refreshingFlag and asks every handler to upload. refreshingFlag is shared state: syncData and
 * startRefresh set it, uploadAllData clears it, and isSyncing reads it together with each
 * handler's upload state.
 */
package com.calrovia.alice.upload

import android.os.Handler
import android.os.Looper
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.ui.setting.dials.DialEventType
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.sys.PlayRingtoneHandler
import com.calrovia.alice.sys.call.PhoneCallManager
import com.calrovia.alice.sys.music.MusicHandler
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.data.LSConnectState
import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData
import com.calrovia.plugin.ble.data.tracker.ATBuriedPointData
import com.calrovia.plugin.ble.data.tracker.ATBuriedPointSummary
import com.calrovia.plugin.ble.data.tracker.ATChargeRecordData
import com.calrovia.plugin.ble.data.tracker.ATControlCmd
import com.calrovia.plugin.ble.data.tracker.ATControlData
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
import com.calrovia.plugin.ble.data.tracker.ATRestingHeartRate
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData
import com.calrovia.plugin.ble.data.tracker.ATStandTimeSummary
import com.calrovia.plugin.ble.data.tracker.ATStepSummary
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DeviceDataHandler {
    /**
     * Stays true from the start of a sync until uploadAllData runs. It is atomic because IO
     * coroutines and the main-thread timer both write it.
     */
    @JvmField
    val refreshingFlag = AtomicBoolean(false)
    @JvmField
    val syncTimeout = object : Runnable {
        override fun run() {
            writeLog("sync timeout")
            uploadAllData()
        }
    }
    /**
     * Bound to the main looper, so syncTimeout always runs on the main thread, even when
     * resetTimeout is called from an IO coroutine.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * Maps the SDK state to three values: ConnectSuccess gives Connected, Connecting or
     * GattConnected gives Connecting, and anything else gives Disconnect. Connected is not posted
     * here; onDeviceInfo announces it after the bond check. A disconnect also flushes collected
     * data through uploadAllData.
     */
    fun onStateChanged(mac: String, state: LSConnectState) {
        runBackground {
            LogUtils.d("$mac onStateChanged: ${state.name}")
            writeLog("$mac onStateChanged: ${state.name}")
            val boundState = when (state) {
                LSConnectState.ConnectSuccess -> DeviceState.Connected
                LSConnectState.Connecting, LSConnectState.GattConnected -> DeviceState.Connecting
                else -> DeviceState.Disconnect
            }
            if (boundState != DeviceState.Connected) {
                LiveBus.post(DeviceStateEvent(mac, boundState))
            }
            if (boundState == DeviceState.Disconnect) {
                uploadAllData()
            }
        }
    }

    /**
     * After storing the info, an unbound device stops at Reset. A bound device whose mac is in
     * resetMap has its bind cancelled. Any other device gets its current state and a change event
     * posted, and then a sync starts.
     */
    fun onDeviceInfo(mac: String, info: ATDeviceInfo) {
        runBackground {
            LogUtils.d("$mac onDeviceInfo: $info")
            writeLog("$mac onDeviceInfo: $info")
            DeviceManager.updateDeviceInfo(info)
            if (!info.isStateOfBond) { // 设备不在绑定状态，标记为重置
                LSSDKHelper.setDeviceState(mac, DeviceState.Reset)
                LiveBus.post(DeviceStateEvent(mac, DeviceState.Reset))
                return@runBackground
            }
            if (!LSSDKHelper.resetMap.contains(mac)) {
                LiveBus.post(DeviceStateEvent(mac, LSSDKHelper.checkDeviceConnection(mac)))
                LiveBus.post(DeviceChangeEvent())
                syncData(mac)
            } else {
                LSSDKHelper.cancelBind(mac)
            }
        }
    }

    /**
     * Does nothing unless the device is connected. The flag is set before syncInfoOnConnected, so
     * isSyncing reports true during the 500 ms wait. startRefresh is then called with force=false,
     * because with force=true its compareAndSet(false, true) would fail on the flag just set here
     * and the refresh would be skipped.
     */
    fun syncData(mac: String) {
        runBackground {
            if (LSSDKHelper.checkDeviceConnection(mac) == DeviceState.Connected) {
                writeLog("sync data:$mac")
                refreshingFlag.set(true)
                LSSDKHelper.syncInfoOnConnected(mac)
                delay(500)
                startRefresh(mac, false)
            }
        }
    }

    /**
     * Uploads only the handler that matches the finished data type; for example, AppendData
     * triggers the stand upload. All and MeasureData flush everything, and other types are
     * ignored. This runs on the caller's thread, not in runBackground.
     */
    fun onUploadDoneNotify(mac: String, info: ATUploadDoneNotify) {
        LogUtils.d("$mac onUploadDoneNotify: $info")
        writeLog("$mac onUploadDoneNotify: $info")
        when (info.dataType) {
            ATDataQueryCmd.HeartRate, ATDataQueryCmd.HeartRateRecord -> {
                HeartRateHandler.uploadHeartRate()
            }
            ATDataQueryCmd.RestingHeartRate -> {
                HeartRateHandler.uploadRestingHeartRate()
            }
            ATDataQueryCmd.StepOfDay, ATDataQueryCmd.StepOfHour -> {
                StepHandler.uploadStep()
            }
            ATDataQueryCmd.AppendData -> {
                StandHandler.uploadStand()
            }
            ATDataQueryCmd.ContinuousBloodOxygen -> {
                BloodOxygenHandler.uploadBloodOxygen()
            }
            ATDataQueryCmd.SleepReport -> {
                SleepHandler.uploadSleep()
            }
            ATDataQueryCmd.All, ATDataQueryCmd.MeasureData -> {
                uploadAllData()
            }
            else -> {}
        }
    }

    /**
     * With force=true, a second refresh is rejected while one is in progress: if the flag is
     * already true, compareAndSet fails and the method returns. With force=false it proceeds
     * whatever the flag says, so callers that set the flag themselves, like syncData, still reach
     * refreshData.
     */
    suspend fun startRefresh(mac: String, force: Boolean = true) {
        if (LSSDKHelper.checkDeviceConnection(mac) != DeviceState.Connected) {
            writeLog("start refresh disconnect $mac")
            return
        }
        writeLog("startRefresh $mac:$force")
        if (force && !refreshingFlag.compareAndSet(false, true)) {
            return
        }
        // On the force=false path, this line is the one that marks the refresh as running.
        refreshingFlag.set(true)
        writeLog("sync now")
        // Launched as a separate coroutine, so startRefresh returns without waiting for the SDK
        // refresh.
        runBackground {
            LSSDKHelper.refreshData(mac)
        }
    }

    /**
     * Charge records are only logged; they restart no timer and go to no handler.
     */
    fun onChargeRecord(mac: String, info: ATChargeRecordData) {
        LogUtils.d("$mac onChargeRecord: $info")
        writeLog("$mac onChargeRecord: $info")
    }

    fun onStepSummary(mac: String, info: ATStepSummary) {
        LogUtils.d("$mac onStepSummary: $info")
        writeLog("$mac onStepSummary: $info")
        // Restarting the timer on each record means the sync counts as finished only 10 s after
        // the last record arrives.
        resetTimeout()
        StepHandler.handleStep(mac, info)
    }

    fun onTemperature(mac: String, info: ATTemperatureData) {
        // Unlike its neighbours, this callback handles the record inside an IO coroutine, so the
        // timer reset and the handler call happen after the callback returns.
        runBackground {
            LogUtils.d("$mac onTemperature: $info")
            writeLog("$mac onTemperature: $info")
            resetTimeout()
            TemperatureHandler.handleTemp(mac, info)
        }
    }

    fun onStandSummary(mac: String, info: ATStandTimeSummary) {
        LogUtils.d("$mac onStandSummary: $info")
        writeLog("$mac onStandSummary: $info")
        resetTimeout()
        StandHandler.handleStand(mac, info)
    }

    fun onRestingHeartRate(mac: String, info: ATRestingHeartRate) {
        LogUtils.d("$mac onRestingHeartRate: $info")
        writeLog("$mac onRestingHeartRate: $info")
        resetTimeout()
        HeartRateHandler.handleRestingHeartRate(mac, info)
    }

    fun onHeartRateData(mac: String, info: ATHeartRateData) {
        LogUtils.d("$mac onHeartRateData: $info")
        writeLog("$mac onHeartRateData: $info")
        resetTimeout()
        HeartRateHandler.handleHeartRate(mac, info)
    }

    fun onExerciseNotify(mac: String, info: ATExerciseNotify) {
        LogUtils.d("$mac onExerciseNotify: $info")
        // Restarts the timer, but the notify itself goes to no handler.
        resetTimeout()
        writeLog("$mac onExerciseNotify: $info")
    }

    fun onExerciseData(mac: String, info: ATExerciseData) {
        LogUtils.d("$mac onExerciseData: $info")
        writeLog("$mac onExerciseData: $info")
        resetTimeout()
        SportHandler.handleSport(mac, info)
    }

    fun onExerciseCalorie(mac: String, info: ATExerciseCalories) {
        LogUtils.d("$mac onExerciseCalorie: $info")
        writeLog("$mac onExerciseCalorie: $info")
        resetTimeout()
        SportHandler.handleCalories(mac, info)
    }

    fun onExerciseHeartRate(mac: String, info: ATExerciseHeartRate) {
        LogUtils.d("$mac onExerciseHeartRate: $info")
        writeLog("$mac onExerciseHeartRate: $info")
        resetTimeout()
        SportHandler.handleHeartRate(mac, info)
    }

    fun onExerciseSpeed(mac: String, info: ATExerciseSpeed) {
        LogUtils.d("$mac onExerciseSpeed: $info")
        writeLog("$mac onExerciseSpeed: $info")
        resetTimeout()
        SportHandler.handleSpeed(mac, info)
    }

    /**
     * Only logged, and it does not restart the timer, so exercise step records alone do not keep a
     * sync open.
     */
    fun onExerciseStep(mac: String, info: ATExerciseStep) {
        LogUtils.d("$mac onExerciseStep: $info")
        writeLog("$mac onExerciseStep: $info")
    }

    fun onSleepReportData(mac: String, info: ATSleepReportData) {
        LogUtils.d("$mac onSleepReportData: $info")
        writeLog("$mac onSleepReportData: $info")
        resetTimeout()
        SleepHandler.handleSleep(mac, info)
    }

    fun onBloodOxygenData(mac: String, info: ATBloodOxygenData) {
        LogUtils.d("$mac onBloodOxygenData: $info")
        writeLog("$mac onBloodOxygenData: $info")
        resetTimeout()
        BloodOxygenHandler.handleBloodOxygen(mac, info)
    }

    fun onDialStyleData(mac: String, info: ATDialStyleData) {
        LogUtils.d("$mac onDialStyleData: $info")
        writeLog("$mac onDialStyleData: $info")
        // Forwards the dial style page to listeners as an Update event.
        LiveBus.post(ATDialStyleEvent(info.index, info.len, info.dialStyles, DialEventType.Update))
    }

    /**
     * Turns watch control commands into phone actions; unlisted commands are ignored. Volume
     * passes the value sent by the device to changeVolumeUp.
     */
    fun onControlData(mac: String, info: ATControlData) {
        LogUtils.d("$mac onControlData: $info")
        writeLog("$mac onControlData: $info")
        when (info.controlCmd) {
            ATControlCmd.Hangup -> {
                PhoneCallManager.hangUp()
            }
            ATControlCmd.Mute -> {
                PhoneCallManager.actionMute()
            }
            ATControlCmd.PhoneLocation -> {
                PlayRingtoneHandler.playRingtone()
            }
            ATControlCmd.PlayMusic -> {
                MusicHandler.startPlay()
            }
            ATControlCmd.PauseMusic -> {
                MusicHandler.pausePlay()
            }
            ATControlCmd.NextMusic -> {
                MusicHandler.playNext()
            }
            ATControlCmd.PreviousMusic -> {
                MusicHandler.playPre()
            }
            ATControlCmd.Volume -> {
                MusicHandler.changeVolumeUp(info.volume)
            }
            else -> {}
        }
    }

    /**
     * Buried-point summaries and data are only logged.
     */
    fun onBuriedPointSummary(mac: String, info: ATBuriedPointSummary) {
        LogUtils.d("$mac onBuriedPointSummary: $info")
        writeLog("$mac onBuriedPointSummary: $info")
    }

    fun onBuriedPointData(mac: String, info: ATBuriedPointData) {
        LogUtils.d("$mac onBuriedPointData: $info")
        writeLog("$mac onBuriedPointData: $info")
    }

    fun onATDialInfoData(mac: String, info: ATDialInfo) {
        LogUtils.d("$mac onATDialInfoData: $info")
        writeLog("$mac onATDialInfoData: $info")
        // Null strings become empty strings, so the event never carries null ids or names.
        LiveBus.post(
            ATDialInfoEvent(
                info.index, info.id ?: "",
                info.type, info.name ?: "",
                info.backgroundName ?: "",
                info.styleId, info.isPresetDial,
                info.colorId
            )
        )
    }

    /**
     * True while a refresh is marked as running or while any handler is still uploading.
     */
    fun isSyncing(): Boolean {
        return refreshingFlag.get() || isUploading()
    }

    /**
     * ORs every handler's upload state and stops at the first true one. SportHandler exposes a
     * property here, not a function.
     */
    fun isUploading(): Boolean {
        return StandHandler.isUploading() ||
                StepHandler.isUploading() ||
                HeartRateHandler.isUploading() ||
                BloodOxygenHandler.isUploading() ||
                SleepHandler.isUploading() ||
                SportHandler.isUploading ||
                BodyActivityHandler.isUploading() ||
                TemperatureHandler.isUploading()
    }

    /**
     * Removing before posting keeps at most one timeout pending. It can be called from any thread
     * because the handler queues the runnable on the main looper.
     */
    fun resetTimeout() {
        handler.removeCallbacks(syncTimeout)
        handler.postDelayed(syncTimeout, 10000L)
    }

    /**
     * The flag is cleared and the timer cancelled at once, before the delayed uploads, so
     * isSyncing now depends only on the handlers' upload state. After 500 ms in the background,
     * each handler is asked to upload in a fixed order, and a battery read comes last.
     */
    fun uploadAllData() {
        writeLog("upload all data")
        refreshingFlag.set(false)
        handler.removeCallbacks(syncTimeout)
        runBackground {
            delay(500)
            StandHandler.uploadStand()
            StepHandler.uploadStep()
            HeartRateHandler.uploadHeartRate()
            HeartRateHandler.uploadRestingHeartRate()
            BloodOxygenHandler.uploadBloodOxygen()
            TemperatureHandler.uploadTemperature()
            SleepHandler.uploadSleep()
            SportHandler.uploadSport()
            BodyActivityHandler.uploadActivity()
            LSSettingWriter.startReadBattery()
        }
    }

    /**
     * Launches on Dispatchers.IO in the app-wide scope and returns immediately, so callers never
     * wait for the block and no screen's lifecycle cancels it.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    /**
     * Adds this object's prefix to each line, so its entries can be picked out in the file log.
     */
    fun writeLog(s: String) {
        FileLog.write3rd("DeviceDataHandler-->$s")
    }
}
