/*
 * Carries a version string as device data. It is set only through the constructor, with no parsing
 * or checks.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFVersion extends IDeviceData {

    private String version;

    public BFVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "BFVersion{" + "version='" + version + '\'' + '}';
    }
}
