/*
 * Builds the command that picks the dial to show. encodeCmdBytes takes one of two paths: the Cavo
 * form, wrapped by encodeCavo under the Setting control command, or the A5 form. The A5 form also
 * lists the slots of any dials passed to the second constructor.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.ATDialInfo;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

import java.util.List;

/**
 * Selects the current dial and, when dials are given, their order. A5 layout: cmd 0xBB, current
 * slot (1), count (1), then the slot of each dial. On Cavo trackers only the current dial is set
 * (zero-based).
 */
public class ATDialStyleSetting extends LSDeviceSyncSetting {

    private ATDialStyle dialStyle;
    private List<ATDialInfo> dials;

    public ATDialStyleSetting(ATDialStyle dialStyle) {
        this.dialStyle = dialStyle;
    }

    public ATDialStyleSetting(ATDialStyle dialStyle, List<ATDialInfo> dials) {
        this.dialStyle = dialStyle;
        this.dials = dials;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            // The payload is SetWatchFace, a two-byte length of 1, then the slot minus one, so
            // DialPeace3 is sent as 2. The dial list is not used on this path.
            byte[] payload = {(byte) ATCavoConfigCmd.SetWatchFace.getValue(), 0, 1, (byte) (dialStyle.getValue() - 1)};
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), payload);
        }
        // Without a dial list the count is 0 and only three bytes go out. With current slot 2 and
        // dials in slots 2 and 5, the bytes are BB 02 02 02 05.
        int size = dials == null ? 0 : dials.size();
        byte[] bytes = new byte[3 + size];
        bytes[0] = (byte) getCmd();
        bytes[1] = (byte) dialStyle.getValue();
        bytes[2] = (byte) size;
        for (int i = 0; i < size; i++) {
            bytes[3 + i] = (byte) dials.get(i).getIndex();
        }
        return bytes;
    }

    @Override
    public int getCmd() {
        this.cmd = 0xBB;
        return this.cmd;
    }

    public ATDialStyle getDialStyle() {
        return dialStyle;
    }

    public List<ATDialInfo> getDials() {
        return dials;
    }

    @Override
    public String toString() {
        return "ATDialStyleSetting{" + "dialStyle=" + dialStyle + ", dials=" + dials + '}';
    }
}
