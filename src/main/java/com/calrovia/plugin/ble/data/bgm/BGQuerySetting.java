/*
 * Builds the outgoing request for one query command: encodeCmdBytes returns a fixed hex frame
 * chosen by the selected command, and getCmd reports that command's code. The no-argument
 * constructor selects the historical-data query.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

public class BGQuerySetting extends LSDeviceSyncSetting {
    private BGQueryCmd queryCmd;

    public BGQuerySetting() {
        this.queryCmd = BGQueryCmd.HistoricalData;
    }

    public BGQuerySetting(BGQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // With no command set, this returns null and getCmd returns 0.
        if (queryCmd == null) {
            return null;
        }

        String hexString = null;
        if (queryCmd == BGQueryCmd.SN) {
            hexString = "7B0110012077550000010B0B047D";
        } else if (queryCmd == BGQueryCmd.Unit) {
            hexString = "7B01100120AA55000002010D087D";
        } else if (queryCmd == BGQueryCmd.Version) {
            hexString = "7B0110012066550000010E08087D";
        } else if (queryCmd == BGQueryCmd.HistoricalData) {
            hexString = "7B01100120DD550000030A060C7D";
        }
        // Reached only by a command with no frame listed above, which gives the caller null rather
        // than an empty array.
        if (hexString == null) {
            return null;
        }

        return ByteUtils.hexToBytes(hexString);
    }

    @Override
    public int getCmd() {
        // Resets the inherited cmd field on each call, so it holds 0 after the command is cleared
        // instead of a stale value.
        cmd = 0;
        if (queryCmd != null) {
            cmd = queryCmd.getValue();
        }
        return cmd;
    }

    public BGQueryCmd getQueryCmd() {
        return queryCmd;
    }

    public void setQueryCmd(BGQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }
}
