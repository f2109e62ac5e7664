/*
 * Holds one recorded use of a watch menu, filled through setters. utc, menuCode and eventCode are
 * stored as given, with no conversion or lookup of the codes. Unset fields stay 0.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * One recorded use of a watch menu: when, which menu and which event.
 */
public class ATBuriedPointItem {

    private long utc;
    private int menuCode;
    private int eventCode;

    public int getEventCode() {
        return eventCode;
    }

    public int getMenuCode() {
        return menuCode;
    }

    public long getUtc() {
        return utc;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public void setMenuCode(int menuCode) {
        this.menuCode = menuCode;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATBuriedPointItem{" + "utc=" + utc + ", menuCode=" + menuCode + ", eventCode=" + eventCode + '}';
    }
}
