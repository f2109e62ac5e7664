/*
 * Contract for objects that encode themselves into a message byte array.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public interface ATFileRequest {
    public byte[] toBytes();
}
