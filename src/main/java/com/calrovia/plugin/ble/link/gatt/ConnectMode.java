/*
 * Lists the five modes a connection can be made in.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * 连接模式，决定 GattHandlerRegistry 选用哪一组处理器
 */
public enum ConnectMode {
    Sync,
    Pair,
    PairToSync,
    Upgrade,
    BurnCode
}
