package com.calrovia.plugin.ble.device.proto;

import java.util.Collection;

/**
 * 解包结果的回调。解码器对每个包同时调用两组同义的方法，子类只覆盖自己用的一组。
 */
public abstract class DecodeListener {

    public void onLoginPacketReceived(String deviceMac, DataPackage packet) {
    }

    public void onLoginPackage(String deviceMac, DataPackage packet) {
    }

    public void onPacketReceived(String deviceMac, DataPackage packet) {
    }

    public void onDataPackage(String deviceMac, DataPackage packet) {
    }

    /**
     * Bytes that could not be read as a packet.
     */
    public void onUntreatedPackets(String deviceMac, Collection<DataPackage> packets) {
    }

    public void onDataPackages(String deviceMac, Collection<DataPackage> packets) {
    }

    /**
     * Raw device data that is not framed as a packet.
     */
    public void onDeviceDataReceived(String deviceMac, Object deviceData) {
    }
}
