/*
 * Decodes a two-byte packet saying the device finished sending one kind of data, mapping the
 * second byte to an ATDataQueryCmd.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

/**
 * The device has sent all data of one kind. Layout: cmd (1), ATDataQueryCmd value (1).
 */
public class ATUploadDoneNotify extends ATDeviceData {

    private ATDataQueryCmd dataType;

    public ATUploadDoneNotify(byte[] data) {
        super(data);
    }

    public ATDataQueryCmd getDataType() {
        return dataType;
    }

    @Override
    public void parse(byte[] data) {
        // Returns before reading, so dataType keeps its earlier value, which is null if it was
        // never set.
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        // The byte is read unsigned before the lookup, so values 128 to 255 are not passed in as
        // negatives.
        dataType = ATDataQueryCmd.getDataQueryCmd(toUnsignedInt(data[1]));
    }

    public void setDataType(ATDataQueryCmd dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return "ATUploadDoneNotify{" + "dataType=" + dataType + '}';
    }
}
