/*
 * Runnable posted by scheduleHeartBeat: each run sends one HeartBeat command, then asks its owner
 * to schedule the next run, which happens only while the device is connected.
 */
package com.calrovia.plugin.ble.device.proto.hwscale;

import com.calrovia.plugin.ble.data.scale.HWScaleCmd;
import com.calrovia.plugin.ble.data.scale.HWScaleSetting;

class HeartBeatTask implements Runnable {

    final HWScaleProtocol owner;
    public HeartBeatTask(HWScaleProtocol worker) {
        owner = worker;
    }

    @Override
    public void run() {
        HWScaleSetting cmd = new HWScaleSetting(HWScaleCmd.HeartBeat);
        owner.sendSettingOn(owner,cmd);
        owner.startHeartBeat(owner);
    }
}
