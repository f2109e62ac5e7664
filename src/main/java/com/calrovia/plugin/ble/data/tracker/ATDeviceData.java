package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of tracker data. The constructor keeps the raw bytes in srcData and then parses them, so
 * subclass fields set in parse must not have initializers (they would run after parse).
 */
public abstract class ATDeviceData extends IDeviceData {

    /**
     * The data query that was running when this data arrived.
     */
    protected ATDataQueryCmd queryCmd;

    public ATDeviceData(byte[] data) {
        this.srcData = data;
        parse(data);
    }

    protected static int byte2Uint16(byte[] data, ByteOrder order) {
        return ByteBuffer.wrap(data).order(order).getShort() & 0xFFFF;
    }

    protected static int byte2Uint32(byte[] data, ByteOrder order) {
        return ByteBuffer.wrap(data).order(order).getInt();
    }

    public ATDataQueryCmd getQueryCmd() {
        return queryCmd;
    }

    /**
     * Null or empty data must be accepted; subclasses then leave their fields unset.
     */
    public abstract void parse(byte[] data);

    public void setQueryCmd(ATDataQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }
}
