package com.calrovia.plugin.ble.device.proto;

import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.UUID;

/**
 * 解出的一个数据包：包键、协议版本、命令与数据（命令字节在前），以及校验结果
 */
public class DataPackage {

    private final UUID characteristic;
    private final String key;
    private final String cmdVersion;
    private final byte[] body;
    private final byte[] lengthBytes;
    private final int expectedCrc;
    private final int actualCrc;

    /**
     * @param key         packet key as 4 hex digits, e.g. "8000"
     * @param cmdVersion  version as 4 hex digits, or null when the frame has none
     * @param lengthBytes the length field of a versioned frame, or null
     * @param body        command byte followed by the data
     */
    public DataPackage(UUID characteristic, String key, String cmdVersion, byte[] lengthBytes, byte[] body, int expectedCrc, int actualCrc) {
        this.characteristic = characteristic;
        this.key = key;
        this.cmdVersion = cmdVersion;
        this.lengthBytes = lengthBytes;
        this.body = body != null ? body : new byte[0];
        this.expectedCrc = expectedCrc;
        this.actualCrc = actualCrc;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public String getKey() {
        return key;
    }

    public String getDataKey() {
        return key;
    }

    public String getPacketHeader() {
        return key;
    }

    public String getMessageId() {
        return key;
    }

    public String getCmdVersion() {
        return cmdVersion;
    }

    public String getTag() {
        return cmdVersion;
    }

    /**
     * The command as 2 hex digits, e.g. "50"; null for an empty body.
     */
    public String getCommand() {
        return body.length > 0 ? String.format("%02X", body[0] & 0xFF) : null;
    }

    public String getCmd() {
        return getCommand();
    }

    public String getCmdType() {
        return getCommand();
    }

    /**
     * Command byte and data.
     */
    public byte[] getDataBytes() {
        return body;
    }

    public byte[] getPayload() {
        return body;
    }

    public byte[] getPayloadBytes() {
        return body;
    }

    /**
     * Hex of the body; a versioned frame keeps its 2 length bytes in front.
     */
    public String getDataHex() {
        return (lengthBytes != null ? ByteUtils.toHexString(lengthBytes) : "") + ByteUtils.toHexString(body);
    }

    public boolean isCrcValid() {
        return expectedCrc == actualCrc;
    }

    public boolean isValid() {
        return isCrcValid();
    }

    public int getExpectedCrc() {
        return expectedCrc;
    }

    public int getExpectedValue() {
        return expectedCrc;
    }

    public int getActualCrc() {
        return actualCrc;
    }

    public int getActualValue() {
        return actualCrc;
    }

    @Override
    public String toString() {
        return "DataPackage{key=" + key + ", version=" + cmdVersion + ", cmd=" + getCommand()
                + ", data=" + ByteUtils.toHexString(body) + ", from=" + BleUtils.formatUuid(characteristic)
                + (isCrcValid() ? "" : ", crc=" + String.format("%04X/%04X", expectedCrc, actualCrc)) + '}';
    }
}
