/*
 * Checks blood-pressure meter framing and the firmware push. Commands and readings travel as scale
 * frames: a SettingMsg is encoded, cut into 20-byte ScalePackets and merged back in frame order
 * into a SyncMsg. The upgrade test subclasses OtaPlugin to keep its writes, then drives it forward
 * by reporting each write as completed through its GATT callback.
 */
package com.calrovia.plugin.ble.device.proto.bpm

import com.calrovia.plugin.ble.data.LSUpgradeState
import com.calrovia.plugin.ble.data.bpm.BPMConfigSetting
import com.calrovia.plugin.ble.data.bpm.BPMConfigType
import com.calrovia.plugin.ble.data.bpm.BPTimeSetting
import com.calrovia.plugin.ble.data.scale.LSScaleCmd
import com.calrovia.plugin.ble.device.proto.message.ScalePacket
import com.calrovia.plugin.ble.device.proto.message.SettingMsg
import com.calrovia.plugin.ble.device.proto.message.SyncMsg
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32

/** Blood-pressure meter: commands and records in scale frames; firmware sent after a CRC-32 start command. */
class BloodPressureFrameTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun commandsAreFramedAndAReadingParsesFromTwoFrames() {
        // Control byte 0x10 means one frame, number 0. The length 4 counts the command 0x49, its
        // type byte, the argument 3 and one final byte.
        assertArrayEquals(bytes(0x10, 4, 0x49, 0x05, 3, 0), BPMConfigSetting(BPMConfigType.StartMeasuring, 3).encodeCmdBytes())
        assertArrayEquals(bytes(0x10, 4, 0x49, 0x01, 3, 1), BPMConfigSetting(BPMConfigType.SyncData, 3).encodeCmdBytes())
        // The last four bytes, 0x00015180, are 86400 with the high byte first.
        assertArrayEquals(bytes(0x10, 7, 0x11, 0x02, 1, 0, 1, 0x51, 0x80), BPTimeSetting(86400, 0).encodeCmdBytes())

        // remain 1 | flags: pulse, user | 120/80 mean 93 | status 0 | pulse 72 | user 2
        val reading = bytes(0, 1, 0, 0, 0, 6, 0, 120, 0, 80, 0, 93, 0, 0, 0, 72, 2)
        val stream = SettingMsg(LSScaleCmd.MeasureDataBpm, reading).encode(null)
        // The 17-byte reading plus two command bytes makes 19, one more than a frame's 18 content
        // bytes, so it needs two frames.
        val frames = stream.toList().chunked(20).map { ScalePacket(it.toByteArray()) }
        assertEquals(listOf(2, 2), frames.map { it.frameCount })
        val bp = (ScalePacket.merge(frames.associateBy { it.frameNum }.toSortedMap(), null).dataMsg as SyncMsg).bloodPressure
        assertEquals(listOf(120, 80, 93, 72, 2, 1), listOf(bp.systolic, bp.diastolic, bp.meanPressure, bp.pulseRate, bp.userNumber, bp.remainCount))
        assertEquals("mmHg", bp.unit)
    }

    @Test
    fun upgradeStartsWithSizeAndCrcThenSendsFramesAndEndsOnVerify() {
        val image = ByteArray(50) { it.toByte() }
        val file = File.createTempFile("bpm", ".bin").apply { writeBytes(image); deleteOnExit() }
        val control = mutableListOf<ByteArray>()
        val data = mutableListOf<ByteArray>()
        val states = mutableListOf<LSUpgradeState>()
        // The meter's upgrade handler is an OtaPlugin whose writes go to the protocol; here they are kept.
        val ota = object : OtaPlugin("AA:BB:CC:DD:EE:FF", file) {
            override fun writeControl(bytes: ByteArray) { control += bytes }
            override fun writeData(bytes: ByteArray) { data += bytes }
            // Returning false lets start write the start command at once, with no MTU exchange
            // first.
            override fun requestMtu(mtu: Int) = false
            override fun notifyProgress(progress: Int) {}
            override fun notifyState(state: LSUpgradeState, errorCode: Int) { states += state }
        }
        ota.start()
        val crc = CRC32().apply { update(image) }.value.toInt()
        // The start command is 1, then the image size, then the image's CRC-32, each size and CRC
        // being a big-endian 4-byte int.
        assertArrayEquals(ByteBuffer.allocate(9).put(1).putInt(50).putInt(crc).array(), control[0])

        val written = { ota.callback.onCharacteristicWrite(null, OtaPlugin.WRITE_CHARACTERISTIC, null, null) }
        // Four completions carry the push from the start command through every data frame to the
        // check command 4.
        repeat(4) { written() }
        assertArrayEquals(image, data.reduce { a, b -> a + b })
        assertArrayEquals(bytes(4), control.last())
        assertEquals(emptyList<LSUpgradeState>(), states)
        written()
        // No state is reported until the check write completes. That completion alone, without any
        // reply from the meter, ends the push in UpgradeSuccess.
        assertEquals(listOf(LSUpgradeState.UpgradeSuccess), states)
    }
}
