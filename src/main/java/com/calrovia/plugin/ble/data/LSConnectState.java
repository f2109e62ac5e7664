/*
 * Connection lifecycle states, each tied to an integer code from 0 to 6, so a state can travel as
 * a number and be turned back into the enum.
 */
package com.calrovia.plugin.ble.data;

/**
 * 连接状态
 */
public enum LSConnectState {

    /**
     * 未知
     */
    Unknown(0),
    /**
     * 开始连接
     */
    Connecting(1),
    /**
     * 物理连接成功
     */
    GattConnected(2),
    /**
     * 连接成功
     */
    ConnectSuccess(3),
    /**
     * 连接失败
     */
    ConnectFailure(4),
    /**
     * 断开
     */
    Disconnect(5),

    /***
     *请求断开。
     */
    RequestDisconnect(6);

    private int status;

    LSConnectState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static LSConnectState getConnectionStatus(int status){
        // Linear scan over values(); any code without a match, such as 7 or -1, yields Unknown
        // instead of null.
        for (LSConnectState connectionStatus : values()) {
            if (connectionStatus.getStatus() == status) {
                return connectionStatus;
            }
        }
        return Unknown;
    }
}
