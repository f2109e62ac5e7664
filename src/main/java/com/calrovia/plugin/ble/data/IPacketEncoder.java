package com.calrovia.plugin.ble.data;

/**
 * Something that encodes itself into the command bytes written to a device.
 */
public interface IPacketEncoder {

    byte[] encodeCmdBytes();

    int getCmd();
}
