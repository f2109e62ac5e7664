package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

/**
 * Config commands for the blood pressure meter; cmd is the scale command that carries them.
 */
public enum BPMConfigType {
    StartMeasuring(LSScaleCmd.StartMeasuring),
    SyncData(LSScaleCmd.SyncingDataBpm);

    private final LSScaleCmd scaleCmd;

    BPMConfigType(LSScaleCmd scaleCmd) {
        this.scaleCmd = scaleCmd;
    }

    public int getCmd() {
        return scaleCmd.getValue();
    }
}
