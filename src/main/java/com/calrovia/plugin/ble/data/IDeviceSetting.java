/*
 * Base class for device settings that keeps the command code, target address and model, plus
 * cancel and remark flags. getMsgKey derives its key from cmd and deviceMac on each call instead
 * of reading the msgKey field, and it gives null until an address is set. The model checks are
 * substring tests on deviceModel and return false for a null or empty model.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.utils.BleUtils;

/**
 * 设备设置基类
 */
public abstract class IDeviceSetting implements IPacketEncoder {

  protected int cmd;
  protected String deviceMac;
  protected String deviceModel;
  protected String msgKey;
  protected boolean isCancel;
  protected boolean isRemark;

  public String getDeviceMac() {
    return deviceMac;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getMsgKey() {
    if (deviceMac != null && deviceMac.length() > 0) {
      return BleUtils.buildMsgKey(this.cmd, deviceMac);
    } else {
      return null;
    }
  }

  public boolean isCancel() {
    return isCancel;
  }

  public boolean isNewBand8() {
    if (deviceModel == null || deviceModel.length() == 0) {
      return false;
    }
    return IProductSetConfig.isNewBand(deviceModel);
  }

  public boolean isNewTracker() {
    if (deviceModel == null || deviceModel.length() == 0) {
      return false;
    }
    // Any model containing "410", such as "LS410-B", counts.
    return deviceModel.contains("410");
  }

  public boolean isNewWatch() {
    if (deviceModel == null || deviceModel.length() == 0) {
      return false;
    }
    // True for models containing "460" or for whatever IProductSetConfig.isNewBand accepts.
    return deviceModel.contains("460") || isNewBand8();
  }

  public boolean isRemark() {
    return isRemark;
  }

  public void setCancel(boolean cancel) {
    isCancel = cancel;
  }

  public void setCmd(int cmd) {
    this.cmd = cmd;
  }

  public void setDeviceMac(String deviceMac) {
    this.deviceMac = deviceMac;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public void setMsgKey(String msgKey) {
    this.msgKey = msgKey;
  }

  public void setRemark(boolean remark) {
    isRemark = remark;
  }

  @Override
  public String toString() {
    return "LSDeviceSyncSetting{" + "cmd=" + cmd + '}';
  }
}
