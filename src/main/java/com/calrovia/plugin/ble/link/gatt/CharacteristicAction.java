package com.calrovia.plugin.ble.link.gatt;

/**
 * 特征值操作：读、写、开启/关闭通知，以及批量操作完成的标记
 */
public enum CharacteristicAction {
    ReadCharacteristic,
    WriteCharacteristic,
    EnableCharacteristic,
    DisableCharacteristic,
    RequestMtu,
    /**
     * Markers queued after a batch; they are reported when the queue reaches them.
     */
    ReadDone,
    EnableDone,
    DisableDone
}
