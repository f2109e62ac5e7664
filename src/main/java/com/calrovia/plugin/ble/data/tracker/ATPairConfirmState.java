/*
 * The two outcomes an ATPairConfirmInfo reply can carry.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATPairConfirmState {
    Success,
    Failure
}
