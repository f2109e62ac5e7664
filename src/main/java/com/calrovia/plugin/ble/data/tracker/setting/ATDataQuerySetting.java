package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDataQueryRequest;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoDataCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the device to send stored data. A5 layout: cmd 0x70, query (1), item count (1), items.
 * The device sends the data, then ATUploadDoneNotify with the query as its type. On Cavo
 * trackers a dial style query asks for the watch face and any other query starts a history sync.
 */
public class ATDataQuerySetting extends LSDataQueryRequest {

    private ATDataQueryCmd queryCmd;
    private List<ATDataQueryCmd> queryItems;

    public ATDataQuerySetting() {
        this.cmd = 0x70;
        this.queryItems = new ArrayList<>();
    }

    public ATDataQuerySetting(ATDataQueryCmd queryCmd) {
        this();
        this.queryCmd = queryCmd;
        this.queryItems.add(queryCmd);
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            if (queryCmd == ATDataQueryCmd.DialStyle) {
                return encodeCavo(ATCavoControlCmd.Setting.getValue(), new byte[]{(byte) ATCavoConfigCmd.GetWatchFace.getValue(), 0, 0});
            }
            return encodeCavo(ATCavoControlCmd.Exercise.getValue(), new ATCavoSync(ATCavoDataCmd.Sync).toBytes());
        }
        int size = queryItems == null ? 0 : queryItems.size();
        byte[] bytes = new byte[3 + size];
        bytes[0] = (byte) cmd;
        bytes[1] = (byte) (queryCmd == null ? ATDataQueryCmd.All.getValue() : queryCmd.getValue());
        bytes[2] = (byte) size;
        for (int i = 0; i < size; i++) {
            bytes[3 + i] = (byte) queryItems.get(i).getValue();
        }
        return bytes;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public ATDataQueryCmd getQueryCmd() {
        return queryCmd;
    }

    public List<ATDataQueryCmd> getQueryItems() {
        return queryItems;
    }

    public void setQueryCmd(ATDataQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }

    public void setQueryItems(List<ATDataQueryCmd> queryItems) {
        this.queryItems = queryItems;
    }

    @Override
    public String toString() {
        return "ATDataQuerySetting{" + "queryCmd=" + queryCmd + ", queryItems=" + queryItems + '}';
    }
}
