package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 协议编解码器
 */
public abstract class ProtoDecoder {

    /**
     * Adds notified bytes; complete packets go to the listener.
     */
    public abstract void decodePackage(UUID characteristic, byte[] data, String cmdVersion);

    /**
     * Frames a command body (command byte first) under the packet key.
     */
    public abstract byte[] encodePackage(String packetKey, byte[] body, String cmdVersion);
}
