/*
 * Maps each gender to the int code getCommand returns: 1 for Male, 2 for Female.
 */
package com.calrovia.plugin.ble.data;

public enum LSUserGender {
    Male(1),
    Female(2);

    private final int command;

    LSUserGender(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
