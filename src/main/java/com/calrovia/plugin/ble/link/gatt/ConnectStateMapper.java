/*
 * Connection-layer states, each with a fixed int value. fromStatus finds the state for an int by
 * linear search, and map and toConnectState do the same.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * 连接层的状态；value 与 LSConnectState 的 status 一一对应
 */
public enum ConnectStateMapper {
    Unknown(0),
    Connecting(1),
    GattConnected(2),
    ConnectSuccess(3),
    ConnectFailure(4),
    Disconnected(5),
    RequestDisconnect(6);

    private final int value;

    ConnectStateMapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A status with no match gives Unknown.
     */
    public static ConnectStateMapper fromStatus(int status) {
        for (ConnectStateMapper state : values()) {
            if (state.value == status) {
                return state;
            }
        }
        // For example, fromStatus(9) and fromStatus(-1) both give Unknown, as fromStatus(0) does.
        return Unknown;
    }

    public static ConnectStateMapper map(int status) {
        return fromStatus(status);
    }

    public static ConnectStateMapper toConnectState(int status) {
        return fromStatus(status);
    }
}
