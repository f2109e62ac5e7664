/*
 * Handles the initialisation exchange with the device. The no-argument constructor stamps the
 * current time in seconds and prepares an outgoing frame. Its encode writes the command, a fixed
 * byte, a 4-byte UTC value and the current time zone. The byte-array constructor instead has
 * ScaleMsg strip the command and call decode, which reads the first content byte as a bit field of
 * supported features.
 */
package com.calrovia.plugin.ble.device.proto.message;

import android.util.Log;

import com.calrovia.plugin.ble.data.tracker.config.ATTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

//初始化
public class InitMsg extends ScaleMsg {

    private byte[] feature;

    private int mtu;
    private int slaveLatency;
    private int supervisoryTimeout;

    private int timeZone;
    private int timeStamp;
    private long utc;

    private boolean supportMtu;// 是否支持协商mtu
    private boolean supportSlaveLatency;// 是否支持slave latency
    private boolean supportSupervisoryTimeout;// 是否支持设置supervisoryTimeout
    private boolean supportUtc;// 是否支持设置utc
    private boolean supportTimeZone;// 是否支持设置timezone
    private boolean supportTimeStamp;// 是否支持设置timestamp

    public InitMsg(byte[] rawData) {
        super(rawData);
    }

    /**
     * The shift binds tighter than &, so this tests bit pos of n. For n = 0x05, pos 0 and pos 2
     * give true and pos 1 gives false.
     */
    private boolean testBit(int n, int pos) {
        int result = n >> pos & 0x1;
        return result == 1;
    }

    public InitMsg() {
        super(null);
        // Seconds since the epoch, narrowed to int to match the 4-byte field that encode writes.
        this.utc = (int)(System.currentTimeMillis()/1000);
        this.cmd = 10;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public byte[] encode(byte[] secretKey) {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( (short)cmd );

        buffer.put( (byte)0x18 );

        // 未设置utc时使用当前时间
        long currentUTC = utc;
        // A message built from device bytes leaves utc at 0, so encode falls back to the clock
        // here.
        if (currentUTC <= 0) {
            currentUTC = (int)(System.currentTimeMillis()/1000);
        }
        buffer.putInt((int)currentUTC);

        //时区
        int currentTimeZone = ATTime.getCurrentTimeZone();
        Log.e("LS-BLE", "Current.UTC=" + currentUTC + "; TimeZone=" + currentTimeZone);
        // Only the low 8 bits of the zone value are sent. The body ends at 8 bytes: 2 command, 1
        // fixed, 4 UTC and 1 zone.
        buffer.put( (byte)currentTimeZone );

        //截取已写入的内容
        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(body);
        packet.setFrameCount(1);
        return packet.encode(secretKey);
    }

    @Override
    public void decode(byte[] content) {
        // Expects at least one content byte; an empty array throws ArrayIndexOutOfBoundsException.
        // Bits 0 to 5 map in order to the six support flags, and higher bits are ignored.
        int _feature =  toUnsigned(content[0]);
        supportMtu =  testBit(_feature, 0);
        supportSlaveLatency =testBit(_feature, 1);
        supportSupervisoryTimeout = testBit(_feature, 2);
        supportUtc = testBit(_feature, 3);
        supportTimeZone = testBit(_feature, 4);
        supportTimeStamp = testBit(_feature, 5);
    }

    @Override
    public String toString() {
        return "A6InitMsg{" +
                "feature=" + Arrays.toString(feature) +
                ", cmd=" + cmd +
                ", mtu=" + mtu +
                ", slavelatency=" + slaveLatency +
                ", supervisoryTimeout=" + supervisoryTimeout +
                ", timeZone=" + timeZone +
                ", timeStamp=" + timeStamp +
                ", utc=" + utc +
                ", isSupportMtu=" + supportMtu +
                ", isSuppotrtSlavelatency=" + supportSlaveLatency +
                ", isSupportSupervisoryTimeout=" + supportSupervisoryTimeout +
                ", isSupportUtc=" + supportUtc +
                ", isSupportTimeZone=" + supportTimeZone +
                ", isSupportTimeStamp=" + supportTimeStamp +
                '}';
    }

}
