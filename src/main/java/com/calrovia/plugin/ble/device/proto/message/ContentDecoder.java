/*
 * Contract through which each message turns the bytes after its command into fields.
 */
package com.calrovia.plugin.ble.device.proto.message;

public interface ContentDecoder {

    /**
     * 从设备解析出来的数据包内容转换为可以使用的对象
     */
    public void decode(byte[] content);
}
