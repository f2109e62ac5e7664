/*
 * Checks scale framing. SettingMsg.encode turns a command and its data into frames, encrypting
 * with the key when one is given, and ScalePacket.merge rejoins frames by number and parses the
 * content into a SyncMsg.
 */
package com.calrovia.plugin.ble.device.proto.message

import com.calrovia.plugin.ble.data.scale.LSScaleCmd
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Scale frames: control (frame count << 4 | frame number), length, at most 18 bytes of content. */
class ScalePacketTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun rejoin(stream: ByteArray, key: ByteArray?): ScalePacket {
        // A frame is at most 20 bytes, so 20-byte chunks fall exactly on frame boundaries.
        val frames = stream.toList().chunked(20).map { ScalePacket(it.toByteArray()) }
        return ScalePacket.merge(frames.associateBy { it.frameNum }.toSortedMap(), key)
    }

    @Test
    fun weightRecordSplitsIntoFramesAndParsesAfterRejoining() {
        // remain 0 | flags: unit 1, user, date, impedance | 72.50 kg | user 1 | 2024-03-05 14:07:09 | 500 ohm
        val record = bytes(0, 0, 0, 0, 0x40, 0x25, 0x1C, 0x52, 1, 0, 24, 3, 5, 14, 7, 9, 0x01, 0xF4)
        val stream = SettingMsg(LSScaleCmd.MeasureData, record).encode(null)
        // The 18 record bytes plus the 2-byte command make 20. Frame 0x20 (count 2, number 0)
        // carries 18 of them and frame 0x21 carries the last 2.
        assertEquals(listOf(0x20, 18), listOf(stream[0].toInt(), stream[1].toInt()))
        assertEquals(listOf(0x21, 2), listOf(stream[20].toInt(), stream[21].toInt()))

        val weight = (rejoin(stream, null).dataMsg as SyncMsg).weight
        assertEquals(72.5, weight.weight, 0.001)
        assertEquals(1, weight.unit)
        assertEquals(1, weight.userNumber)
        // The record's last two bytes, 0x01F4, are read as 500 ohm.
        assertEquals(500.0, weight.impedance, 0.001)
        assertEquals("2024-03-05 14:07:09", weight.measureTime)
    }

    @Test
    fun encryptedFrameKeepsTheCommandClearAndOpensWithTheKey() {
        val key = ByteArray(16) { (it * 7).toByte() }
        val data = ByteArray(14) { (it + 1).toByte() }
        val frame = SettingMsg(LSScaleCmd.PushUnit, data).encode(key)
        assertEquals(20, frame.size)
        // The length of 18 is the clear command plus 16 encrypted bytes, even though only 14 data
        // bytes went in.
        assertEquals(18, frame[1].toInt())
        assertArrayEquals(bytes(0x10, 0x04), frame.copyOfRange(2, 4))
        assertFalse(frame.copyOfRange(4, 18).contentEquals(data))

        assertArrayEquals(bytes(0x10, 0x04) + data, rejoin(frame, key).content.copyOf(16))
        assertTrue(ScalePacket(ScalePacket.buildAck(true)).isAckPacket)
    }
}
