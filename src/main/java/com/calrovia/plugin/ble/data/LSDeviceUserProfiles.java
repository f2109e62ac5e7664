/*
 * Holds the list of user profiles for a device, extending IDeviceData; the setter stores and the
 * getter returns the same list reference.
 */
package com.calrovia.plugin.ble.data;

import java.util.List;

/**
 * 设备上的用户配置文件
 */

public class LSDeviceUserProfiles extends IDeviceData {

    private List<LSUserInfo> users;

    public List<LSUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<LSUserInfo> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "LSDeviceUserProfiles{" +
                ",users=" + users +
                '}';
    }
}
