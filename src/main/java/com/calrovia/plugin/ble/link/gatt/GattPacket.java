/*
 * Holds one outgoing GATT write: its payload, target service and characteristic, a command code, a
 * write mode and its position within a multi-frame send, plus a success flag. The accessors only
 * store and return fields. Several getters are aliases: one group returns cmd, another frameIndex
 * and another frameCount. A packet counts as having a callback exactly when it has a non-null,
 * non-empty message key.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.UUID;

/**
 * 发送数据包
 */
public class GattPacket
{
    /**
     * Message key; hasMsgKey and hasCallback are true only when it is non-null and has at least
     * one character.
     */
    private String msgKey;
    private byte[] data;
    private UUID service;
    private UUID characteristic;
    private int cmd;
    /**
     * Only has a setter; its value appears only in toString.
     */
    private int length;
    private int writeMode;
    private int frameIndex;

    private int frameCount;

    /**
     * Set from outside through setSuccess; no other member of this class reads it.
     */
    private boolean success;

    @Override
    public String toString()
    {
        // Prints the payload as hex with ByteUtils and both UUIDs with BleUtils.formatUuid. The
        // text starts with "IBGattPacket".
        return "IBGattPacket{" + "msgKey='" + msgKey + '\'' + ", data=" + ByteUtils.toHexString(data) + ", service="
                + BleUtils.formatUuid(service) + ", characteristic=" + BleUtils.formatUuid(characteristic) + ", " + "cmd=" + cmd
                + ", length=" + length + ", writeMode=" + writeMode + ", frameIndex=" + frameIndex + ", "
                + "frameCount=" + frameCount + '}';
    }

    public String getMsgKey()
    {
        return msgKey;
    }

    public void setMsgKey(String msgKey)
    {
        this.msgKey = msgKey;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public UUID getCharacteristic()
    {
        return characteristic;
    }

    public void setCharacteristic(UUID characteristic)
    {
        this.characteristic = characteristic;
    }

    public int getCmd()
    {
        return cmd;
    }

    public void setCmd(int cmd)
    {
        this.cmd = cmd;
    }

    public int getWriteMode()
    {
        return writeMode;
    }

    public void setWriteMode(int writeMode)
    {
        this.writeMode = writeMode;
    }

    public int getFrameIndex()
    {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex)
    {
        this.frameIndex = frameIndex;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    public boolean hasMsgKey()
    {
        return msgKey != null && msgKey.length() > 0;
    }

    public boolean isLastFrame()
    {
        // Uses plain equality. With frameCount 3, a frameIndex of 3 gives true and a frameIndex of
        // 2 gives false, so the last frame must carry an index equal to the count.
        return frameCount == frameIndex;
    }

    public void setService(UUID service)
    {
        this.service = service;
    }

    public UUID getService()
    {
        return service;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * getSettingCode and getCommand both return the same cmd field.
     */
    public int getSettingCode()
    {
        return cmd;
    }

    public int getCommand()
    {
        return cmd;
    }

    /**
     * getSentCount and getIndex both return frameIndex.
     */
    public int getSentCount()
    {
        return frameIndex;
    }

    public int getIndex()
    {
        return frameIndex;
    }

    /**
     * getTotalCount and getCount both return frameCount.
     */
    public int getTotalCount()
    {
        return frameCount;
    }

    public int getCount()
    {
        return frameCount;
    }

    /**
     * Same result as hasMsgKey.
     */
    public boolean hasCallback()
    {
        return hasMsgKey();
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }
}
