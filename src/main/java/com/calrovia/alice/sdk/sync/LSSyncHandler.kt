/*
 * Runs one device data sync at a time on the app's IO scope and reports progress through LiveBus
 * status events. An atomic flag guards entry, so a caller arriving mid-sync only reposts the
 * current status. With no device or no Bluetooth permission it goes straight to a server refresh.
 * Otherwise it waits for the device, starts DeviceDataHandler and polls until the sync finishes.
 * Each exit past the busy check posts SyncRefreshServerEvent and clears the flag.
 */
package com.calrovia.alice.sdk.sync

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SyncRefreshServerEvent
import com.calrovia.alice.bus.event.SyncStatusEvent
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.today.model.TodayRefreshStatus
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.BleTools
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LSSyncHandler {

    /**
     * Held by the caller that gets in first and cleared on each return past the busy check, so
     * overlapping calls never run two syncs at once.
     */
    private val isRefreshing = AtomicBoolean(false)

    fun startRefresh() {
        runBackground { syncNow() }
    }

    suspend fun syncNow() {
        val current = DeviceRepository.currentDevice()

        // compareAndSet tests and claims the flag in one step. A caller that loses only reposts
        // Connecting or Syncing to match the link state, then returns.
        if (!isRefreshing.compareAndSet(false, true)) {
            log("sync busy")
            if (current != null && !LSSDKHelper.isConnected(current)) {
                LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Connecting))
            } else {
                LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Syncing))
            }
            return
        }

        // Without a device or Bluetooth permission the device phase is skipped, but listeners
        // still see Syncing followed by a server refresh request.
        if (current == null || !BleTools.hasBluetoothPermission(AppHolder.context)) {
            LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Syncing))
            LiveBus.post(SyncRefreshServerEvent())
            isRefreshing.set(false)
            return
        }

        isRefreshing.set(true)

        if (!LSSDKHelper.isConnected(current)) {
            LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Connecting))
        }

        // Wait up to 240 * 500ms for the device to become ready to sync
        var connectingLeft = 240
        // Polls every 500 ms and reposts Connecting each time. It stops once the device can sync
        // or after 240 polls, about 120 seconds.
        while (!LSSDKHelper.canSync(current) && connectingLeft > 0) {
            delay(500)
            LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Connecting))
            connectingLeft--
            val switched = DeviceRepository.currentDevice()?.mac != current.mac
            // If the current device changed while waiting, this run gives up and hands over to a
            // server refresh.
            if (switched) {
                LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Syncing))
                LiveBus.post(SyncRefreshServerEvent())
                isRefreshing.set(false)
                return
            }
        }
        LiveBus.post(SyncStatusEvent(TodayRefreshStatus.Syncing))
        delay(200)

        log("开始同步")
        // DeviceDataHandler does the transfer. The loop below ends when it stops reporting syncing
        // or when the device disconnects.
        DeviceDataHandler.startRefresh(current.mac)

        // 等待同步完成或断连
        while (LSSDKHelper.isConnected(current) && DeviceDataHandler.isSyncing()) {
            delay(500)
        }

        log("同步完成")
        LiveBus.post(SyncRefreshServerEvent())
        isRefreshing.set(false)
    }

    /**
     * Launches the block on AppHolder.appScope with Dispatchers.IO, so startRefresh returns at
     * once.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    /**
     * Writes each message to both the debug log and the file log, with the same prefix.
     */
    fun log(message: String) {
        LogUtils.d("LSSyncHandler-->${message}")
        FileLog.write3rd("LSSyncHandler-->${message}")
    }
}
