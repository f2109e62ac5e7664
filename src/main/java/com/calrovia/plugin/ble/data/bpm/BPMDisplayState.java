/*
 * Maps a numeric display status to one of four states. getDisplayState scans the values in order
 * and falls back to TurnOff for any unknown code, such as 7.
 */
package com.calrovia.plugin.ble.data.bpm;

public enum BPMDisplayState {
    TurnOff(0),
    TurnOffInNightInterval(1),
    TurnOffInDayInterval(2),
    TurnOn(3)
    ;

    private int status;

    BPMDisplayState(int status) {
        this.status = status;
    }

    public static BPMDisplayState getDisplayState(int status) {
        for (BPMDisplayState state : BPMDisplayState.values()) {
            if (state.getStatus() == status) {
                return state;
            }
        }
        return BPMDisplayState.TurnOff;
    }

    public int getStatus() {
        return status;
    }
}
