/*
 * Holds one HWScaleCmd in a lazily created, process-wide singleton, so every caller of getInstance
 * reads and writes the same value; only creation is synchronized, not the getter or the setter.
 */
package com.calrovia.plugin.ble.device.proto.hwscale;

import com.calrovia.plugin.ble.data.scale.HWScaleCmd;

/**
 * 体脂秤当前的工作模式（测试模式或用户模式），所有连接共用
 */
public class ProtoKeys {

    private static ProtoKeys instance;

    private HWScaleCmd scaleCmd;

    private ProtoKeys() {
    }

    public static synchronized ProtoKeys getInstance() {
        if (instance == null) {
            instance = new ProtoKeys();
        }
        return instance;
    }

    public HWScaleCmd getScaleCmd() {
        return scaleCmd;
    }

    public void setScaleCmd(HWScaleCmd scaleCmd) {
        this.scaleCmd = scaleCmd;
    }
}
