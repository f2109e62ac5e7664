/*
 * Pairs one electrode with an enabled flag, and both can be changed after construction through the
 * setters.
 */
package com.calrovia.plugin.ble.data.ecg;

public class BTElectrodeState {

    private BTElectrode type;
    private boolean enable;

    /**
     * The electrode type is stored as given, with no null check.
     */
    public BTElectrodeState(BTElectrode type, boolean enable) {
        this.type = type;
        this.enable = enable;
    }

    public BTElectrode getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(BTElectrode type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ElectrodeState{" +
                ", type=" + type +
                ", enable=" + enable +

                '}';
    }


}
