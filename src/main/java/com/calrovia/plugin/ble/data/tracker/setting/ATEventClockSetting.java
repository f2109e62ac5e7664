/*
 * Holds a device's list of clocks, reads it from a device reply and encodes it for sending in one
 * of two formats. The decoding constructor fills syncState, count and clocks from the bytes after
 * the command. encodeCmdBytes builds a Cavo frame when isNewTracker is true and the A5 byte layout
 * otherwise. cmd comes from the ATClockType passed in or from the reply's command.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The clock list of a device. A5 layout: cmd (1), sync state (1), count (1), then each
 * ATEventClockItem. The device answers a clock query with the same bytes after its command.
 * On Cavo trackers the clocks that are not removed go out as one Cavo alarm setting.
 */
public class ATEventClockSetting extends LSDeviceSyncSetting {

    /**
     * Every constructor starts it as an empty list; setClocks swaps in the given list reference as
     * is.
     */
    private List<ATEventClockItem> clocks;
    private int count;
    private ATClockSyncState syncState = ATClockSyncState.Update;

    public ATEventClockSetting() {
        this(ATClockType.AlarmClock);
    }

    public ATEventClockSetting(ATClockType clockType) {
        this.cmd = clockType.getValue();
        this.clocks = new ArrayList<>();
    }

    /**
     * Reads the clock list that follows the command byte; unreadable data leaves it empty.
     */
    public ATEventClockSetting(int cmd, byte[] data) {
        this.cmd = cmd;
        this.clocks = new ArrayList<>();
        // Fewer than two bytes cannot hold the sync state and count, so the list stays empty with
        // state Update and count 0.
        if (data == null || data.length < 2) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        syncState = ATClockSyncState.getState(buffer.get() & 0xFF);
        count = buffer.get() & 0xFF;
        // Stops early when fewer than LEN_OF_HEAD bytes remain. For example, count 3 with data
        // ending after the first item leaves one clock while getCount still gives 3, since
        // encoding uses clocks.size() rather than count.
        for (int i = 0; i < count && buffer.remaining() >= ATEventClockItem.LEN_OF_HEAD; i++) {
            clocks.add(new ATEventClockItem(buffer));
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            List<ATEventClockItem> items = new ArrayList<>();
            for (ATEventClockItem clock : clocks) {
                // A clock marked Remove is left out, and a list whose syncState is Remove passes
                // no clocks at all.
                if (clock.getState() != ATEventClockState.Remove && syncState != ATClockSyncState.Remove) {
                    items.add(clock);
                }
            }
            byte[] payload = ATCavoSettingProfile.toAlarmSetting(items);
            // With no payload from the profile, a fixed three-byte payload goes out instead.
            if (payload == null) {
                payload = new byte[]{0x02, 0x00, 0x00};
            }
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), payload);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cmd);
        out.write(syncState.getValue());
        out.write(clocks.size());
        for (ATEventClockItem clock : clocks) {
            byte[] bytes = clock.toBytes();
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public List<ATEventClockItem> getClocks() {
        return clocks;
    }

    public int getCount() {
        return count;
    }

    public ATClockSyncState getSyncState() {
        return syncState;
    }

    public void setClocks(List<ATEventClockItem> clocks) {
        this.clocks = clocks;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSyncState(ATClockSyncState syncState) {
        this.syncState = syncState;
    }

    @Override
    public String toString() {
        return "ATEventClockSetting{" + "cmd=" + cmd + ", syncState=" + syncState + ", count=" + count + ", clocks=" + clocks + '}';
    }
}
