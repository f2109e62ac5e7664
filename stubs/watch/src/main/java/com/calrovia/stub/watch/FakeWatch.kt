// Stand-in for the watch, not the product: an A5 tracker at Android's Bluetooth boundary under
// Robolectric.
package com.calrovia.stub.watch

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import com.calrovia.plugin.ble.data.tracker.ATControlCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd
import com.calrovia.plugin.ble.device.proto.BleUuids
import com.calrovia.plugin.ble.device.proto.DataPackage
import com.calrovia.plugin.ble.device.proto.DecodeListener
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder
import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder
import com.calrovia.plugin.ble.link.gatt.IBGattHandler
import com.calrovia.plugin.ble.utils.ByteUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Collections
import java.util.UUID
import kotlin.random.Random

/**
 * FakeWatch advertises [name] at [mac] (the A500 service in the advertisement), accepts the
 * phone's GATT connection while [inRange] (an attempt out of range fails after 30 s), offers the A500 protocol service (A501 notify, A502
 * write, A503 login indicate), device information (180A) and the message service (A800, battery
 * on A803), and answers what the SDK writes through the project's A5 framing (A5ProtoDecoder):
 *  - notifications enabled → login (0x01: cmd, bond state [bondState]);
 *  - login reply 02 01 (sync) → device info (0x50: cmd, bonded, model, firmware, hardware as
 *    length-prefixed text); login reply 02 01 mode (pairing) → random code (0x7B: cmd, code
 *    length (2), code);
 *  - random check FB 01 code → pair confirm request (0xE3: cmd, status [pairRefusal]);
 *    the phone's confirm 0x63 binds it;
 *  - status control 0x79: 0 → login again, 2 → factory reset (unbound, link dropped);
 *  - data query 0x70 → the [records] the query asks for, then 0x8B (cmd, query) per query;
 *  - config items written with 0x65 (cmd, count, then tag, length, value each) are kept in
 *    [settings]; config query 0x66 for Settings (0x65) → 0x66, 0x65, count and the kept items;
 *    any other config query → 0x66 and its type alone (the watch holds nothing of that kind);
 *  - any other write (a setting) is acknowledged by the GATT write itself and kept in [received];
 *  - dial slots and files sent to the upgrade service (A700): [files].
 *  - notifications and calls written to the message service (A801, answers on A802): [messages].
 * Its own packets use keys 0001, 0002, … and are notified in 20-byte pieces.
 */
class FakeWatch(val mac: String, val name: String, val model: String) {

    var firmwareVersion = "V1.0.1"
    var hardwareVersion = "H1.0"
    /** Battery level in percent, read by the phone from A803. */
    var battery = 80
        set(value) {
            field = value
            batteryCharacteristic.value = byteArrayOf(value.toByte())
        }
    /** Bond state sent in the login: 0 free, 3 bound to another phone, 4 reset on the watch. */
    var bondState = 0
    /** Status the watch answers a pairing with: 0 accepts, anything else refuses. */
    var pairRefusal = 0
    /** Whether the watch accepts connections; out of range its last advertisement is still seen. */
    var inRange = true
    /** Bound to the phone: set by the phone's pair confirmation, cleared by a factory reset. */
    @Volatile var bound = false
    @Volatile var resets = 0

    /** Data packets the watch holds, each a command byte and data in its AT* class's layout. */
    val records: MutableList<ByteArray> = Collections.synchronizedList(ArrayList())
    /** Config items the phone set, by tag: the item's tag, length and value bytes. */
    val settings: MutableMap<Int, ByteArray> = Collections.synchronizedMap(LinkedHashMap())
    /** Every packet the phone wrote to the A5 service, decoded. */
    val received: MutableList<DataPackage> = Collections.synchronizedList(ArrayList())
    /** Its dial slots and the file path of the upgrade service (FakeWatchFiles). */
    val files = FakeWatchFiles(this)
    /** Notifications and calls the phone pushed to the watch. */
    val messages = FakeWatchMessages()

    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private var nextKey = 1
    private var randomCode = ByteArray(0)
    private val advertisingDelay = Random(mac.hashCode())
    private val decoder = A5ProtoDecoder(mac, object : DecodeListener() {
        override fun onPacketReceived(deviceMac: String?, packet: DataPackage) = onPacket(packet)
        override fun onLoginPacketReceived(deviceMac: String?, packet: DataPackage) = onPacket(packet)
    })

    private val notify = characteristic(BleUuids.PEDOMETER_A5_NOTIFY_CHARACTERISTIC_UUID, PROPERTY_NOTIFY)
    private val write = characteristic(BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE)
    private val login = characteristic(BleUuids.PEDOMETER_A5_INDICATE_CHARACTERISTIC_UUID, PROPERTY_INDICATE)
    private val batteryCharacteristic = characteristic(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ, PROPERTY_READ)

    /** The commands of [received], e.g. 0x79 for a status control. */
    fun commands(): List<Int> = synchronized(received) { received.map { it.dataBytes[0].toInt() and 0xFF } }

    val isConnected: Boolean get() = gatt?.let { shadowOf(it).isConnected } == true

    /**
     * Switches the phone's Bluetooth on and starts advertising: the phone's scans see the watch,
     * and a connectGatt to its MAC reaches it.
     */
    fun install(): FakeWatch {
        battery = battery
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, System.nanoTime())
        shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
        main.postDelayed({ advertise(adapter, result) }, advertisingDelay.nextInt(1000).toLong())
        return this
    }

    /**
     * An advertising event, as a watch makes one about every second while in range and not
     * connected: each running scan is told of it on the main thread, as Android does. Each event
     * comes a random 0-250 ms late (BLE's advertising delay, wider than the air's 10 ms at the
     * tests' 100 ms looper steps), so two watches' reports do not keep arriving together.
     */
    private fun advertise(adapter: BluetoothAdapter, result: ScanResult) {
        if (inRange && !isConnected) {
            // The scanner's shadow keeps its scans in a plain list the app's scan thread changes.
            runCatching { shadowOf(adapter.bluetoothLeScanner).scanCallbacks }.getOrDefault(emptySet())
                .forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
        main.postDelayed({ advertise(adapter, result) }, 1000L + advertisingDelay.nextInt(250))
    }

    /** A control request from the watch (0x87: cmd, control, volume), e.g. find the phone. */
    fun sendControl(control: ATControlCmd, volume: Int = 0) =
        send(byteArrayOf(0x87.toByte(), control.value.toByte(), volume.toByte()))

    /** The link is lost: the watch goes out of range and the phone sees a disconnection. */
    fun dropLink() {
        inRange = false
        gatt?.let { shadowOf(it).notifyDisconnection(mac) }
    }

    /** Frames a packet body (command byte first) and notifies it on A501. */
    fun send(body: ByteArray) {
        val frame = decoder.encodePackage(String.format("%04X", nextKey++), body, null)
        ByteUtils.splitBlocks(frame, 20).forEach { piece -> main.post { notifyPiece(notify, piece) } }
    }

    private fun notifyPiece(characteristic: BluetoothGattCharacteristic, piece: ByteArray) {
        val gatt = gatt ?: return
        if (shadowOf(gatt).isConnected) appCallback?.onCharacteristicChanged(gatt, characteristic, piece)
    }

    private fun accept(newGatt: BluetoothGatt) {
        val shadow: ShadowBluetoothGatt = Shadow.extract(newGatt)
        listOf(protocolService(), deviceInfoService(), messageService(), files.service).forEach { service ->
            shadow.addDiscoverableService(service)
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        appCallback = shadow.gattCallback
        shadow.gattCallback = Wire(appCallback!!)
        gatt = newGatt
        attempt(newGatt, shadow, 0)
    }

    /**
     * A connection attempt as the phone's stack makes it: it completes once the watch is in range;
     * after 30 s out of range it fails with GATT_ERROR (133), as Android reports it.
     */
    private fun attempt(attempted: BluetoothGatt, shadow: ShadowBluetoothGatt, waited: Int) {
        if (gatt !== attempted || shadow.isClosed) return
        when {
            inRange -> main.post { if (!shadow.isClosed) shadow.notifyConnection(mac) }
            waited >= 30 -> appCallback?.onConnectionStateChange(attempted, 133, BluetoothProfile.STATE_DISCONNECTED)
            else -> main.postDelayed({ attempt(attempted, shadow, waited + 1) }, 1000)
        }
    }

    private fun onPacket(packet: DataPackage) {
        received.add(packet)
        val body = packet.dataBytes
        when (body[0].toInt() and 0xFF) {
            A5ProtoDecoder.LOGIN_RESPONSE_COMMAND -> if (body.size > 2) sendRandomCode() else sendDeviceInfo()
            A5PacketBuilder.replyCommand(0x7B) -> {
                val matched = body[1].toInt() == 1 && String(body, 2, body.size - 2) == ByteUtils.toHexString(randomCode)
                send(byteArrayOf(0xE3.toByte(), (if (matched) pairRefusal else 1).toByte()))
            }
            A5PacketBuilder.replyCommand(0xE3) -> bound = body[1].toInt() == 1
            0x79 -> when (body[1].toInt()) {
                0 -> sendLogin()
                2 -> factoryReset()
            }
            0x70 -> {
                files.onPacket(body)
                answerQuery(body)
            }
            0xB9, 0xBA, 0xBB, 0xF9 -> files.onPacket(body)
            0x65 -> keepSettings(body)
            0x66 -> answerConfigQuery(body)
        }
    }

    private fun sendLogin() = send(byteArrayOf(A5ProtoDecoder.LOGIN_COMMAND.toByte(), bondState.toByte()))

    private fun sendRandomCode() {
        randomCode = ByteBuffer.allocate(4).putInt(mac.hashCode() xor nextKey).array()
        send(ByteBuffer.allocate(3 + randomCode.size).put(0x7B.toByte()).putShort(randomCode.size.toShort()).put(randomCode).array())
    }

    private fun sendDeviceInfo() {
        val out = ByteArrayOutputStream()
        out.write(0x50)
        out.write(if (bound) 1 else 0)
        listOf(model, firmwareVersion, hardwareVersion).forEach { text ->
            val bytes = text.toByteArray()
            out.write(bytes.size)
            out.write(bytes)
        }
        send(out.toByteArray())
    }

    private fun factoryReset() {
        bound = false
        resets++
        main.post { gatt?.let { shadowOf(it).notifyDisconnection(mac) } }
    }

    /** Sends the held records of each queried kind (all for All/MeasureData), then the done notice. */
    private fun answerQuery(body: ByteArray) {
        val items = (3 until body.size).map { body[it].toInt() and 0xFF }.ifEmpty { listOf(body[1].toInt() and 0xFF) }
        items.forEach { item ->
            val everything = item == ATDataQueryCmd.All.value || item == ATDataQueryCmd.MeasureData.value
            synchronized(records) { records.filter { everything || (it[0].toInt() and 0xFF) == item } }.forEach { send(it) }
            send(byteArrayOf(0x8B.toByte(), item.toByte()))
        }
    }

    private fun keepSettings(body: ByteArray) {
        var pos = 2
        while (pos + 2 <= body.size) {
            val end = minOf(body.size, pos + 2 + (body[pos + 1].toInt() and 0xFF))
            settings[body[pos].toInt() and 0xFF] = body.copyOfRange(pos, end)
            pos = end
        }
    }

    private fun answerConfig(type: Int) {
        val out = ByteArrayOutputStream()
        out.write(0x66)
        out.write(type)
        if (type == 0x65) synchronized(settings) {
            out.write(settings.size)
            settings.values.forEach { out.write(it) }
        }
        send(out.toByteArray())
    }

    private fun advertisement(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        val tag = ByteUtils.hexToBytes(BleUuids.PEDOMETER_SERVICE_UUID_A5.toString().substring(4, 8))
        out.write(byteArrayOf(3, 0x03, tag[1], tag[0]))
        val text = name.toByteArray()
        out.write(text.size + 1)
        out.write(0x09)
        out.write(text)
        return out.toByteArray()
    }

    private fun protocolService() = service(BleUuids.PEDOMETER_SERVICE_UUID_A5, notify, write, login)

    private fun deviceInfoService(): BluetoothGattService {
        val systemId = ByteUtils.hexToBytes(mac.replace(":", "") + "0000")
        return service(BleUuids.DEVICEINFO_SERVICE_UUID,
            readable(BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID, systemId),
            readable(BleUuids.DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID, model.toByteArray()),
            readable(BleUuids.DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID, hardwareVersion.toByteArray()),
            readable(BleUuids.DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID, firmwareVersion.toByteArray()))
    }

    private fun messageService() = service(BleUuids.SERVICE_UUID_ANCS, batteryCharacteristic, *messages.characteristics)

    private fun service(uuid: UUID, vararg characteristics: BluetoothGattCharacteristic) =
        BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach { addCharacteristic(it) }
        }

    private fun readable(uuid: UUID, value: ByteArray) = characteristic(uuid, PROPERTY_READ).apply { this.value = value }

    private fun characteristic(uuid: UUID, properties: Int) =
        BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ or PERMISSION_WRITE).apply {
            if (properties and (PROPERTY_NOTIFY or PROPERTY_INDICATE) != 0) {
                addDescriptor(BluetoothGattDescriptor(IBGattHandler.CLIENT_CHARACTERISTIC_CONFIG, PERMISSION_READ or PERMISSION_WRITE))
            }
        }

    /** Sits between the phone's GATT and its callback: sees what the phone writes, passes all on. */
    private inner class Wire(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // The phone's gatt.connect() while the watch is away waits like any other attempt.
            if (newState == BluetoothProfile.STATE_CONNECTED && !inRange) attempt(gatt, Shadow.extract(gatt), 0)
            else app.onConnectionStateChange(gatt, status, newState)
        }
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (characteristic.uuid == write.uuid) decoder.decodePackage(characteristic.uuid, characteristic.value.clone(), null)
            if (characteristic.uuid == BleUuids.APOLLO_DFU_WRITE_CHARACTERISTIC_UUID) files.onWrite(gatt, characteristic, app)
            if (characteristic.uuid == BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE) messages.onWrite(gatt, characteristic, app)
            app.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val enabled = descriptor.value?.let { it.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) } == true
            if (descriptor.characteristic.uuid == login.uuid && enabled) sendLogin()
            app.onDescriptorWrite(gatt, descriptor, status)
        }
    }
}
