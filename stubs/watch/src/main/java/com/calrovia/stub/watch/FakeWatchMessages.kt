// Part of the watch stand-in (not the product): the text side of the message service A800 (A801
// write, A802 indicate) as the A5 message path drives it.
package com.calrovia.stub.watch

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Handler
import android.os.Looper
import com.calrovia.plugin.ble.device.proto.BleUuids
import com.calrovia.plugin.ble.link.gatt.IBGattHandler
import java.io.ByteArrayOutputStream
import java.util.Collections

/*
 * Writes come in pieces and are joined.
 *  - A notification: the phone writes 21 msgId category titleLength title; the watch asks for its
 *    text with A1 msgId and the phone answers 22 msgId length(2) text.
 *  - A call: 01 length category state numberLength number 03 (the caller's name or number; the
 *    fixed end packet carries none); the watch acknowledges with 01.
 * FakeWatch offers [characteristics] in its message service and passes the writes on A801 to onWrite.
 */
class FakeWatchMessages {

    /** A message shown on the watch: its LSAppCategory value, title, text and, for calls, the LSPhoneCallState value. */
    class Message(val category: Int, val title: String, var content: String? = null, val callState: Int? = null) {
        override fun toString() = "Message($category, $title, $content, $callState)"
    }

    /** Messages and call states the watch received, oldest first. */
    val received: MutableList<Message> = Collections.synchronizedList(ArrayList())

    private val indicate = BluetoothGattCharacteristic(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_INDICATE,
        BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(IBGattHandler.CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    val characteristics = arrayOf(indicate, BluetoothGattCharacteristic(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE))

    private val main = Handler(Looper.getMainLooper())
    private val buffer = ByteArrayOutputStream()
    private val waiting = HashMap<Int, Message>()

    fun onWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, app: BluetoothGattCallback) {
        buffer.write(characteristic.value)
        val bytes = buffer.toByteArray()
        fun u(i: Int) = bytes[i].toInt() and 0xFF
        val size = when (u(0)) {
            0x21 -> if (bytes.size < 4) return else 4 + u(3)
            0x22 -> if (bytes.size < 4) return else 4 + (u(2) shl 8 or u(3))
            0x01 -> if (bytes.size < 2) return else 2 + u(1)
            else -> 0
        }
        if (bytes.size < size) return
        buffer.reset()
        when (u(0)) {
            0x21 -> {
                waiting[u(1)] = Message(u(2), String(bytes, 4, u(3)))
                indicate(gatt, app, byteArrayOf(0xA1.toByte(), bytes[1]))
            }
            0x22 -> waiting.remove(u(1))?.let { it.content = String(bytes, 4, size - 4); received.add(it) }
            0x01 -> {
                received.add(Message(u(2), String(bytes, 5, u(4)), callState = u(3)))
                indicate(gatt, app, byteArrayOf(0x01, 0))
            }
        }
    }

    private fun indicate(gatt: BluetoothGatt, app: BluetoothGattCallback, value: ByteArray) =
        main.post { app.onCharacteristicChanged(gatt, indicate, value) }
}
