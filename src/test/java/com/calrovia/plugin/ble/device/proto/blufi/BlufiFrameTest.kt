/*
 * Checks the BluFi frame codec. BFConfigSetting.encodeCmdBytes builds frames, and
 * BlufiPacketParser.parsePacket reads one frame into a BlufiPacket. It returns 0 when the packet
 * is complete, 1 while more fragments are due and -4 on a checksum mismatch. Fragments accumulate
 * in the same BlufiPacket, and parseBuffer then turns a complete one into a result object such as
 * BFWifiSummary.
 */
package com.calrovia.plugin.ble.device.proto.blufi

import com.calrovia.plugin.ble.data.scale.BFConfigCmd
import com.calrovia.plugin.ble.data.scale.BFConfigSetting
import com.calrovia.plugin.ble.data.scale.BFWifiSummary
import com.calrovia.plugin.ble.device.proto.crypto.BlufiChecksum
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Wi-Fi provisioning frames: type, frame control, sequence, length, data, crc16 (low byte first). */
class BlufiFrameTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun parse(frame: ByteArray, packet: BlufiPacket = BlufiPacket(), key: ByteArray? = null) =
        BlufiPacketParser.parsePacket(frame, key, "AES/CFB/NoPadding", packet)

    @Test
    fun checksumFramesAndEncryptionRoundTripAndABadCrcIsRejected() {
        val digits = "123456789".toByteArray()
        assertEquals(0xD64E, BlufiChecksum.crc16(0, digits))
        assertEquals(BlufiChecksum.crc16(0, digits), BlufiChecksum.crc16(BlufiChecksum.crc16(0, digits.copyOf(4)), digits.copyOfRange(4, 9)))

        val setting = BFConfigSetting(BFConfigCmd.NegSecurityConfirm).apply { setChecksum(true); setSeqNum(5); setCustomData(bytes(1, 2, 3)) }
        val frame = setting.encodeCmdBytes()
        val crc = BlufiChecksum.crc16(BlufiChecksum.crc16(0, bytes(5, 3)), bytes(1, 2, 3))
        // The CRC covers the sequence and length bytes (5, 3) and then the data, but not the type
        // or frame control. Frame control 0x02 marks that a checksum is present. The CRC is stored
        // low byte first, which bytes() yields by keeping only each Int's low byte.
        assertArrayEquals(bytes(0x04, 0x02, 5, 3, 1, 2, 3, crc, crc shr 8), frame)
        val packet = BlufiPacket()
        assertEquals(0, parse(frame, packet))
        assertArrayEquals(bytes(1, 2, 3), packet.data)
        // Changing one data byte after the CRC was computed makes parsePacket reject the frame
        // with -4.
        assertEquals(-4, parse(frame.copyOf().also { it[5] = 9 }))

        val key = ByteArray(16) { it.toByte() }
        setting.setEncrypted(true); setting.setAESKey(key)
        val sealed = setting.encodeCmdBytes()
        // Turning encryption on adds 0x01 to frame control, so the checksum bit 0x02 becomes 0x03.
        assertEquals(0x03, sealed[1].toInt())
        assertFalse(sealed.copyOfRange(4, 7).contentEquals(bytes(1, 2, 3)))
        val opened = BlufiPacket()
        assertEquals(0, parse(sealed, opened, key))
        assertArrayEquals(bytes(1, 2, 3), opened.data)
    }

    @Test
    fun keyDataGoesOutInFragmentsThatRejoinToTheAnnouncedLength() {
        val setting = BFConfigSetting(BFConfigCmd.NegSecurity).apply { setChecksum(true); setBlufiMTU(20) }
        val announce = setting.encodeCmdBytes()
        val length = ((announce[5].toInt() and 0xFF) shl 8) or (announce[6].toInt() and 0xFF)
        val stream = setting.securityKeyBytes
        val packet = BlufiPacket()
        var offset = 0
        val results = mutableListOf<Int>()
        while (offset < stream.size) {
            // Each fragment is 4 header bytes, then as many data bytes as the length byte at index
            // 3 says, then 2 CRC bytes.
            val size = 4 + (stream[offset + 3].toInt() and 0xFF) + 2
            results += parse(stream.copyOfRange(offset, offset + size), packet)
            offset += size
        }
        assertEquals(0, results.last())
        assertEquals(listOf(1), results.dropLast(1).distinct())
        assertEquals(length, packet.data.size)
        assertEquals(1, packet.data[0].toInt())
    }

    @Test
    fun deviceStatusFrameParsesIntoAWifiSummary() {
        // data frame, subtype 15 (Wi-Fi status), device to phone: station mode, connected, no soft-AP clients, SSID "home"
        val frame = bytes((15 shl 2) or 1, 0x04, 0, 9, 1, 0, 0, 2, 4) + "home".toByteArray()
        val packet = BlufiPacket()
        // Frame control 0x04 lacks the 0x02 checksum bit, so the frame ends with no CRC bytes. Its
        // length of 9 counts the five status bytes and the four bytes of "home".
        assertEquals(0, parse(frame, packet))
        val summary = BlufiPacketParser.parseBuffer(packet) as BFWifiSummary
        assertEquals(listOf(1, 0), listOf(summary.opMode, summary.staConnectionStatus))
        assertEquals("home", summary.staSSID)
    }
}
