package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileList;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns A5 data (first byte is the command) into tracker data. Data commands:
 * 0x1A work state, 0x1B/0x51/0x57 steps, 0x20-0x25 and 0x40-0x45 file sync, 0x50 device info,
 * 0x54 temperature, 0x62 burn code, 0x66 config reply, 0x82 sleep, 0x83 stand, 0x84 g-sensor,
 * 0x87 control, 0x88 charge record, 0x89/0x8A heart rate, 0x8B upload done, 0x8C blood oxygen,
 * 0x8D resting heart rate, 0x8E/0x8F buried points, 0x91 statistics, 0x92 stress, 0x93 mood,
 * 0x94 NTC, 0xB8 dial styles, 0xB9 dial sync status, 0xBA dial info, 0xE1 exercise notify,
 * 0xE2 exercise, 0xE3 pair confirm, 0xE4 exercise steps, 0xE5 speed, 0xE6 calories,
 * 0xE7 exercise heart rate, 0xF9 dial reply.
 */
public class ATDataProfile {

    public static final SimpleDateFormat timeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * key is the device MAC or broadcast id the data is tagged with. Unknown commands give null.
     */
    public static ATDeviceData parseData(byte[] data, String key) {
        if (data == null || data.length == 0) {
            return null;
        }
        ATDeviceData deviceData;
        switch (data[0] & 0xFF) {
            case 0x1A: deviceData = new ATWorkStateData(data); break;
            case 0x1B: case 0x51: case 0x57: deviceData = new ATStepSummary(data); break;
            case 0x20: case 0x40: deviceData = new ATFileList(data); break;
            case 0x21: case 0x41: deviceData = new ATFileDetails(data); break;
            case 0x22: case 0x42: deviceData = new ATFileSummary(data); break;
            case 0x23: case 0x43: deviceData = new ATFileConfirm(data); break;
            case 0x24: case 0x44: deviceData = new ATFileCancel(data); break;
            case 0x25: case 0x45: deviceData = new ATFileCompleted(data); break;
            case 0x50:
                ATDeviceInfo deviceInfo = new ATDeviceInfo(data);
                deviceInfo.setDeviceMac(key);
                deviceData = deviceInfo;
                break;
            case 0x54: deviceData = new ATTemperatureData(data); break;
            case 0x62: deviceData = new ATBurnCodeData(data); break;
            case 0x66: deviceData = new ATConfigItemData(data); break;
            case 0x82: deviceData = new ATSleepReportData(data); break;
            case 0x83: deviceData = new ATStandTimeSummary(data); break;
            case 0x84: deviceData = new ATGSensorData(data); break;
            case 0x87: deviceData = new ATControlData(data); break;
            case 0x88: deviceData = new ATChargeRecordData(data); break;
            case 0x89: case 0x8A: deviceData = new ATHeartRateData(data); break;
            case 0x8B: deviceData = new ATUploadDoneNotify(data); break;
            case 0x8C: deviceData = new ATBloodOxygenData(data); break;
            case 0x8D: deviceData = new ATRestingHeartRate(data); break;
            case 0x8E: deviceData = new ATBuriedPointSummary(data); break;
            case 0x8F: deviceData = new ATBuriedPointData(data); break;
            case 0x91: deviceData = new ATStatisticalData(data); break;
            case 0x92: deviceData = new ATStressTestReport(data); break;
            case 0x93: deviceData = new ATMoodSummary(data); break;
            case 0x94: deviceData = new ATNtcData(data); break;
            case 0xB8: deviceData = new ATDialStyleData(data); break;
            case 0xB9: deviceData = new ATDialSyncStatusData(data); break;
            case 0xBA: deviceData = new ATDialInfo(data); break;
            case 0xE1: deviceData = new ATExerciseNotify(data); break;
            case 0xE2: deviceData = new ATExerciseData(data); break;
            case 0xE3: deviceData = new ATPairConfirmRequest(data); break;
            case 0xE4: deviceData = new ATExerciseStep(data); break;
            case 0xE5: deviceData = new ATExerciseSpeed(data); break;
            case 0xE6: deviceData = new ATExerciseCalories(data); break;
            case 0xE7: deviceData = new ATExerciseHeartRate(data); break;
            case 0xF9: deviceData = new ATDialInfoResp(data); break;
            default: return null;
        }
        deviceData.setBroadcastId(key);
        return deviceData;
    }
}
