package com.calrovia.plugin.ble.data;

/**
 * Phone call state sent with an incoming call message.
 */
public enum LSPhoneCallState {
    Idle(0),
    Ringing(1),
    Offhook(2);

    private final int value;

    LSPhoneCallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
