/*
 * Holds the app's answer to a device pair confirm request: a success or failure state given at
 * construction and a user number set separately. It is a plain holder with no parsing or encoding
 * of its own.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * The app's answer to a pair confirm request.
 */
public class ATPairConfirmInfo {

    private ATPairConfirmState confirmState;
    /**
     * Stays 0 until setUserNumber is called, since the constructor sets only the state.
     */
    private int userNumber;

    public ATPairConfirmInfo(ATPairConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public ATPairConfirmState getConfirmState() {
        return confirmState;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setConfirmState(ATPairConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "ATPairConfirmInfo{" + "confirmState=" + confirmState + ", userNumber=" + userNumber + '}';
    }
}
