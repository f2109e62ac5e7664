/*
 * Drives OtaPlugin through Push, a subclass that records its control writes, data frames, progress
 * values and final state. begin starts a push and then reports an MTU of 247. Device replies are
 * fed in through notify on the DFU notify characteristic. Each test reads the order of writes and
 * the outcome from those records.
 */
package com.calrovia.plugin.ble.device.proto.upgrade

import android.bluetooth.BluetoothGatt
import com.calrovia.plugin.ble.data.LSErrorCode
import com.calrovia.plugin.ble.data.LSUpgradeState
import com.calrovia.plugin.ble.device.proto.BleUuids
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32

/** The order of a file push on the upgrade service: start, frames, check; refusals and cancel. */
@RunWith(RobolectricTestRunner::class)
class OtaPluginTest {

    private val image = ByteArray(1000) { (it * 13).toByte() }

    /** A push of [image] that records what it writes; each write completes at once unless [hold] says so. */
    private inner class Push(val hold: (ByteArray) -> Boolean = { false }) : OtaPlugin("D1:C1:00:00:00:01", File(RuntimeEnvironment.getApplication().cacheDir, "image.bin").apply { writeBytes(image) }) {
        val control = mutableListOf<ByteArray>()
        val frames = mutableListOf<ByteArray>()
        val progress = mutableListOf<Int>()
        // Stays null until notifyState is called.
        var end: Pair<LSUpgradeState, Int>? = null
        override fun writeControl(data: ByteArray) { control.add(data); done(data) }
        override fun writeData(data: ByteArray) { frames.add(data); done(data) }
        override fun requestMtu(mtu: Int) = true
        override fun notifyProgress(progress: Int) { this.progress.add(progress) }
        override fun notifyState(state: LSUpgradeState, errorCode: Int) { end = state to errorCode }
        // A held write never completes, so the plugin waits on the device's reply, which the test
        // sends with notify.
        private fun done(data: ByteArray) = if (hold(data)) Unit else callback.onWriteDone(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, WRITE_CHARACTERISTIC, data, null)
        fun notify(vararg bytes: Int) = callback.onDataReceived(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID,
            BleUuids.APOLLO_DFU_NOTIFY_CHARACTERISTIC_UUID, ByteArray(bytes.size) { bytes[it].toByte() })
    }

    @Test
    fun theImageGoesOutAsStartFramesOfTheMtuAndCheck() {
        val push = Push().begin()
        val crc = CRC32().apply { update(image) }.value.toInt()
        assertArrayEquals(ByteBuffer.allocate(9).put(1).putInt(image.size).putInt(crc).array(), push.control.first())
        // An MTU of 247 leaves 244 bytes per frame after the 3-byte ATT header. That gives four
        // full frames of 976 bytes in total, then 24 bytes.
        assertEquals(listOf(244, 244, 244, 244, 24), push.frames.map { it.size })
        assertArrayEquals(image, push.frames.reduce { a, b -> a + b })
        assertArrayEquals(byteArrayOf(4), push.control.last())
        // Progress is bytes sent over 1000, truncated: 244 gives 24, 732 gives 73 and 976 gives
        // 97.
        assertEquals(listOf(0, 24, 48, 73, 97, 100), push.progress)
        assertEquals(LSUpgradeState.UpgradeSuccess to LSErrorCode.Success.code, push.end)
    }

    private fun Push.begin() = apply {
        start()
        callback.onMtuChanged(null, 247, BluetoothGatt.GATT_SUCCESS)
    }

    @Test
    fun aRefusedStartOrCheckFailsThePushAndCancelSendsFive() {
        // The start command is held, so the reply 1, 3 fails the push as DeviceUnsupported before
        // any frame is sent.
        val refusedStart = Push { it[0] == 1.toByte() }.begin()
        refusedStart.notify(1, 3)
        assertEquals(LSUpgradeState.UpgradeFailure to LSErrorCode.DeviceUnsupported.code, refusedStart.end)
        assertEquals(0, refusedStart.frames.size)

        // Only the one-byte check command is held, so every frame goes out before the reply 4, 1
        // fails the push.
        val refusedCheck = Push { it.size == 1 && it[0] == 4.toByte() }.begin()
        refusedCheck.notify(4, 1)
        assertEquals(LSUpgradeState.UpgradeFailure to LSErrorCode.FileVerificationFailed.code, refusedCheck.end)

        val cancelled = Push { it[0] == 1.toByte() }.begin()
        // Cancelling while the start command is still waiting writes 5 as the last control byte
        // and reports no state at all.
        cancelled.cancel()
        assertArrayEquals(byteArrayOf(5), cancelled.control.last())
        assertEquals(null, cancelled.end)
    }
}
