// Part of the watch stand-in (not the product): its dial slots and the file path of the upgrade
// service A700 (A701 notify, A702 write), as OtaPlugin drives it.
package com.calrovia.stub.watch

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.calrovia.plugin.ble.data.tracker.ATDialInfo
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatus
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd
import com.calrovia.plugin.ble.device.proto.BleUuids
import com.calrovia.plugin.ble.link.gatt.IBGattHandler
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.zip.CRC32

/*
 * The file path:
 *  - 01 size(4) CRC-32(4) (a write with response) opens a file, frames follow (writes without
 *    response), 04 checks it, 05 drops it. The watch notifies 01 00 on start; 04 00 when size and
 *    CRC-32 match and the file is of the expected kind: a watch-face file ("CWF …" line) after a
 *    dial install request, else a firmware image "CFW <model> <version>" for its own model;
 *    04 01 otherwise, FF 01 for bytes past the announced size. The 04 answer goes out before the
 *    write completes, as the phone takes the completed 04 as the end of the transfer.
 *  - A checked firmware image is run: the watch takes its version and restarts (its link drops;
 *    the next login reports the version).
 *  - Dials (A5 commands): data query for DialStyle → 0xB8 (cmd, current slot, count, slots in
 *    order); 0xBA slot → 0xBA and the slot as ATDialInfo; 0xBB current, count, slots → current
 *    and order; 0xF9 1 ATDialInfo → install request, answered 0xF9 0 (1 for a slot outside 1-12),
 *    the file follows; 0xB9 1 (file sent) → the dial takes its slot and becomes current, answered
 *    0xB9 InstallSuccess, or VerifyFailure without a checked file; 0xF9 2 slot id → removal,
 *    answered 0xF9 0, or 1 when the slot is current or holds another dial.
 * FakeWatch offers [service], passes the writes on A702 to onWrite and the dial commands to
 * onPacket. A new watch holds its family's first three local dials of the backend stand-in.
 */
class FakeWatchFiles(private val watch: FakeWatch) {

    /** The dials on the watch by slot, the order it shows them in and the current slot. */
    val dials = sortedMapOf<Int, ATDialInfo>()
    val order: MutableList<Int> = ArrayList()
    @Volatile var current = 1
    /** Files the watch checked and took, oldest first. */
    val accepted: MutableList<ByteArray> = ArrayList()
    /** Drops the link after this many file frames: a transfer cut part-way. */
    var dropAfterFrames: Int? = null

    private val notify = BluetoothGattCharacteristic(BleUuids.APOLLO_DFU_NOTIFY_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(IBGattHandler.CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    val service = BluetoothGattService(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(notify)
        addCharacteristic(BluetoothGattCharacteristic(BleUuids.APOLLO_DFU_WRITE_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE))
    }

    private val main = Handler(Looper.getMainLooper())
    private var size = -1
    private var crc = 0
    private val file = ByteArrayOutputStream()
    private var frames = 0
    private var request: ATDialInfo? = null
    private var checked: ByteArray? = null

    init {
        mapOf("LS460-B" to 0, "LS460W-B" to 0, "LS411-B" to 300, "LS412-B" to 300, "LS410S-B" to 600)[watch.model]?.let { base ->
            (1..3).forEach { dials[it] = dial(it, "${base + it}", "Local $it") }
            order.addAll(dials.keys)
        }
    }

    fun dial(slot: Int, id: String, name: String) = ATDialInfo().apply {
        index = slot; this.id = id; this.name = name; isPresetDial = true
    }

    /** The ids of the dials in the watch's order. */
    @Synchronized
    fun ids(): List<String> = order.map { dials[it]!!.id }

    @Synchronized
    fun onWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, app: BluetoothGattCallback) {
        val value = characteristic.value.clone()
        val command = value[0].toInt() and 0xFF
        fun answer(vararg bytes: Int) = app.onCharacteristicChanged(gatt, notify, ByteArray(bytes.size) { bytes[it].toByte() })
        if (characteristic.writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            if (size < 0) return
            file.write(value)
            if (file.size() > size) {
                size = -1
                return answer(0xFF, 1)
            }
            if (++frames == dropAfterFrames) watch.dropLink()
            return
        }
        when (command) {
            1 -> ByteBuffer.wrap(value, 1, 8).let {
                size = it.int
                crc = it.int
                file.reset()
                frames = 0
                answer(1, 0)
            }
            4 -> {
                val bytes = file.toByteArray()
                val firmware = firmwareVersion(bytes)
                val good = size == bytes.size && crc == CRC32().apply { update(bytes) }.value.toInt() &&
                    if (request != null) String(bytes, 0, minOf(4, bytes.size)) == "CWF " else firmware != null
                size = -1
                answer(4, if (good) 0 else 1)
                if (!good) return
                if (request != null) {
                    checked = bytes
                } else {
                    accepted.add(bytes)
                    watch.firmwareVersion = firmware!!
                    main.post { if (shadowOf(gatt).isConnected) shadowOf(gatt).notifyDisconnection(watch.mac) }
                }
            }
            5 -> {
                size = -1
                request = null
            }
        }
    }

    /** The version of a firmware image for this watch's model, or null. */
    private fun firmwareVersion(bytes: ByteArray): String? {
        val head = String(bytes, 0, minOf(64, bytes.size)).substringBefore('\n').split(' ')
        return if (head.size == 3 && head[0] == "CFW" && head[1] == watch.model) head[2] else null
    }

    @Synchronized
    fun onPacket(body: ByteArray) {
        val u = body.map { it.toInt() and 0xFF }
        when (u[0]) {
            0x70 -> if (ATDataQueryCmd.DialStyle.value in u.drop(1)) {
                watch.send(byteArrayOf(0xB8.toByte(), current.toByte(), order.size.toByte()) + ByteArray(order.size) { order[it].toByte() })
            }
            0xBA -> watch.send(byteArrayOf(0xBA.toByte()) + (dials[u[1]] ?: dial(u[1], "", "")).toBytes())
            0xBB -> {
                current = u[1]
                u.drop(3).take(u[2]).filter { it in dials }.takeIf { it.isNotEmpty() }?.let { order.clear(); order.addAll(it) }
            }
            0xF9 -> if (u[1] == 1) {
                val info = ATDialInfo(body.copyOfRange(1, body.size))
                request = info.takeIf { info.index in 1..12 }
                checked = null
                watch.send(byteArrayOf(0xF9.toByte(), if (request != null) 0 else 1))
            } else {
                val slot = u[2]
                val removable = slot != current && dials[slot]?.id == String(body, 4, u[3])
                if (removable) {
                    dials.remove(slot)
                    order.remove(slot)
                }
                watch.send(byteArrayOf(0xF9.toByte(), if (removable) 0 else 1))
            }
            0xB9 -> if (u[1] == ATDialSyncStatus.Sent.value) {
                val info = request
                val file = checked
                request = null
                checked = null
                val status = if (info != null && file != null) ATDialSyncStatus.InstallSuccess else ATDialSyncStatus.VerifyFailure
                if (info != null && file != null) {
                    accepted.add(file)
                    dials[info.index] = info
                    if (info.index !in order) order.add(info.index)
                    current = info.index
                }
                watch.send(byteArrayOf(0xB9.toByte(), status.value.toByte()))
            }
        }
    }
}
