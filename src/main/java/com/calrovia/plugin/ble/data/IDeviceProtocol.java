/*
 * Plain value holder pairing a service UUID with a protocol type and device type. Every field
 * starts null until its setter is called, and toString prints all three.
 */
package com.calrovia.plugin.ble.data;

import java.util.UUID;

/**
 * 设备协议
 *
 *
 */
public class IDeviceProtocol {

  // 设备所属的服务
  private UUID service;

  // 协议类型
  private LSProtocolType protocol;

  // 设备类型
  private LSDeviceType deviceType;

  public LSDeviceType getDeviceType() {
    return deviceType;
  }

  public LSProtocolType getProtocol() {
    return protocol;
  }

  public UUID getService() {
    return service;
  }

  public void setDeviceType(LSDeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public void setProtocol(LSProtocolType protocol) {
    this.protocol = protocol;
  }

  public void setService(UUID service) {
    this.service = service;
  }

  @Override
  public String toString() {
    return "IDeviceProtocol{"
        + "service="
        + service
        + ", protocol="
        + protocol
        + ", deviceType="
        + deviceType
        + '}';
  }
}
