package com.calrovia.alice.sdk.setting.model

/**
 * A device setting that is one on/off switch, shown as a switch row in the settings list.
 */
abstract class DeviceSwitchSetting(open var enable: Boolean) : DeviceSetObject()
