/*
 * Turns a status or error report into device data. decode runs from the ScaleMsg constructor after
 * cmd is set and picks the data class by that command. It leaves data null for empty content or
 * any other command.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPMStatusSummary;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

public class MeasureResultMsg extends ScaleMsg {

    public MeasureResultMsg(byte[] rawData) {
        super(rawData);
    }

    private IDeviceData data;

    @Override
    public void decode(byte[] content) {
        if (content == null || content.length == 0) return;
        if (LSScaleCmd.ErrorStatus.getValue() == cmd) {
            data = new BPMErrorInfo(content);
        } else if (LSScaleCmd.MeasurementStatus.getValue() == cmd) {
            data = new BPMStatusSummary(content);
        } else {
            return;
        }
    }

    public IDeviceData getData() {
        return data;
    }
}
