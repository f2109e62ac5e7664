/*
 * Exercises A5ProtoDecoder both ways: encodePackage builds a frame from a hex key, a body and an
 * optional version, and decodePackage rejoins notification chunks into frames and reports each one
 * through the DecodeListener. The listener only appends to three lists (ordinary packets, login
 * packets and leftover unframed bytes), and the tests assert on those lists.
 */
package com.calrovia.plugin.ble.device.proto.A5.parser

import com.calrovia.plugin.ble.device.proto.DataPackage
import com.calrovia.plugin.ble.device.proto.DecodeListener
import com.calrovia.plugin.ble.utils.ByteArrayUtils
import com.calrovia.plugin.ble.utils.ByteUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.UUID

/** The A5 frame every watch exchange rests on: A5 | flags | key | [version] | length | body | CRC-16/CCITT-FALSE. */
class A5FramingTest {

    private val packets = mutableListOf<DataPackage>()
    private val logins = mutableListOf<DataPackage>()
    private val untreated = mutableListOf<DataPackage>()
    private val decoder = A5ProtoDecoder("C1:22:33:44:55:66", object : DecodeListener() {
        override fun onPacketReceived(deviceMac: String?, packet: DataPackage) { packets += packet }
        override fun onLoginPacketReceived(deviceMac: String?, packet: DataPackage) { logins += packet }
        override fun onUntreatedPackets(deviceMac: String?, list: Collection<DataPackage>) { untreated += list }
    })
    private val notify = UUID.randomUUID()

    @Test
    fun checksumIsCrc16CcittFalse() {
        // 0x29B1 is the standard check value of CRC-16/CCITT-FALSE for the ASCII digits 1 to 9, so
        // this pins the algorithm before it is applied to frames.
        assertEquals(0x29B1, ByteArrayUtils.calculateCrc("123456789".toByteArray()))
        val frame = decoder.encodePackage("0102", byteArrayOf(0x50, 0x01), null)
        // Without a version the frame reads A5, flags 0x00, key 01 02, length 00 02 with the high
        // byte first, then the body.
        assertEquals(listOf(0xA5, 0x00, 0x01, 0x02, 0x00, 0x02, 0x50, 0x01), frame.take(8).map { it.toInt() and 0xFF })
        // The checksum covers bytes 1 to 7, which is everything but the leading A5, and it is
        // written last with the high byte first.
        val crc = ByteArrayUtils.calculateCrc(frame.copyOfRange(1, 8))
        assertEquals(listOf(crc shr 8, crc and 0xFF), frame.takeLast(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun framesSplitAcrossNotificationsAfterNoiseAreJoined() {
        val body = ByteArray(30) { (0x82 + it).toByte() }
        // Two noise bytes lead the stream. The 30-byte body forces the first frame across 20-byte
        // chunks, so the decoder has to keep a partial frame between calls. The short second
        // frame, with body 01 03, is reported as a login packet rather than an ordinary one.
        val stream = byteArrayOf(0x11, 0x22) + decoder.encodePackage("0007", body, "AA01") + decoder.encodePackage("0008", byteArrayOf(0x01, 0x03), null)
        ByteUtils.splitBlocks(stream, 20).forEach { decoder.decodePackage(notify, it, "AA01") }
        assertEquals(listOf(0x11, 0x22), untreated.flatMap { it.dataBytes.toList() }.map { it.toInt() })
        val data = packets.single()
        assertEquals("0007", data.key)
        assertEquals("AA01", data.cmdVersion)
        assertEquals("82", data.command)
        assertArrayEquals(body, data.dataBytes)
        assertTrue(data.isCrcValid)
        assertEquals("01", logins.single().command)
    }

    @Test
    fun aCorruptedFrameIsReportedWithItsChecksums() {
        val frame = decoder.encodePackage("0009", byteArrayOf(0x87.toByte(), 0x04), null)
        // Index 7 is the second body byte, changed after the checksum was written. The packet is
        // still delivered, but flagged as invalid.
        frame[7] = 0x05
        decoder.decodePackage(notify, frame, null)
        val packet = packets.single()
        assertFalse(packet.isCrcValid)
        assertEquals(ByteArrayUtils.calculateCrc(frame.copyOfRange(1, 8)), packet.actualCrc)
        assertEquals((frame[8].toInt() and 0xFF shl 8) or (frame[9].toInt() and 0xFF), packet.expectedCrc)
    }
}
