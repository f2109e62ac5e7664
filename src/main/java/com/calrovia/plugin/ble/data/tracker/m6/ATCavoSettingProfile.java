/*
 * Converts watch settings to and from the byte frames exchanged with the device. Each outgoing
 * frame is a command byte, a big-endian 16-bit payload length and the payload; ATCavoSetting pairs
 * it with the Setting or Exercise control value. createSetting and initConfigQuery build query
 * frames with empty payloads, except the exercise heart-rate query, which carries one byte.
 * parseConfig routes each response code to a parser, and toSetting, toReminderSetting and
 * toAlarmSetting encode values going the other way. Several parsers read the same payload layout
 * that the matching encoder writes, and all methods are static with no shared state.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.tracker.ATConfigItemData;
import com.calrovia.plugin.ble.data.tracker.ATControlCmd;
import com.calrovia.plugin.ble.data.tracker.ATControlData;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDialStyleData;
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor;
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness;
import com.calrovia.plugin.ble.data.tracker.config.ATBrightnessTime;
import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode;
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert;
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection;
import com.calrovia.plugin.ble.data.tracker.config.ATManuallyConfig;
import com.calrovia.plugin.ble.data.tracker.config.ATMessageItem;
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches;
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch;
import com.calrovia.plugin.ble.data.tracker.config.ATTemperatureUnit;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDisturbItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockState;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventReminderType;
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType;
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds static helpers only; there is no instance state, so calls need no set order.
 */
public class ATCavoSettingProfile {

    /**
     * Returns the integer before the last colon, so "08:30" gives 8; null or text without a colon
     * gives 0, and a non-numeric hour part makes parseInt throw NumberFormatException.
     */
    public static int captureHour(String startTime) {
        if (startTime == null || startTime.lastIndexOf(":") == -1) {
            return 0;
        }
        return Integer.parseInt(startTime.substring(0, startTime.lastIndexOf(":")));
    }

    /**
     * Returns the integer after the last colon, so "08:30" gives 30; null or text without a colon
     * gives 0.
     */
    public static int captureMinute(String startTime) {
        if (startTime == null || startTime.lastIndexOf(":") == -1) {
            return 0;
        }
        return Integer.parseInt(startTime.substring(startTime.lastIndexOf(":") + 1, startTime.length()));
    }

    /**
     * Builds an ATControlData with a null constructor argument and sets only the command.
     */
    public static ATControlData createControl(ATControlCmd controlCmd) {
        ATControlData cavoControlData = new ATControlData(null);
        cavoControlData.setControlCmd(controlCmd);
        return cavoControlData;
    }

    /**
     * Builds a query frame for one config command; the command byte is the low 8 bits of its
     * value.
     */
    public static ATCavoSetting createSetting(ATCavoConfigCmd cavoConfigCmd) {
        ByteBuffer buffer = ByteBuffer.allocate(3).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) (cavoConfigCmd.getValue() & 0xff));
        // A zero length means the plain query frame is exactly three bytes: command, 00, 00.
        buffer.putShort((short) 0);
        byte[] data = buffer.array();
        // These two queries go out under the Exercise control value rather than Setting.
        if (ATCavoConfigCmd.GetHeartRrateSwitch == cavoConfigCmd
                || ATCavoConfigCmd.GetContinuousSpo2 == cavoConfigCmd) {
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);
        } else if (ATCavoConfigCmd.GetExerciseHeartRrateSwitch == cavoConfigCmd) {
            // This query carries one payload byte of value 1, so its frame is four bytes: command,
            // 00 01, 01.
            ByteBuffer buffer2 = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
            //放入头
            buffer2.put((byte) (cavoConfigCmd.getValue() & 0xff));
            buffer2.putShort((short) 1);
            buffer2.put((byte) (1));
            data = buffer2.array();
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);

        } else {
            // Every other config command is sent as a Setting query with the three-byte frame
            // built above.
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        }

    }

    /**
     * Only a value of exactly 1 means on; 0 or any other value gives a disabled item.
     */
    private static ATMessageItem formatMessageRemind(int value, ATMessageRemindType remindType) {
        boolean remind = value == 1 ? true : false;
        return new ATMessageItem(remind, remindType);
    }

    /**
     * Zero-pads to two digits, so hour 8 and minute 5 give "08:05".
     */
    private static String formatTime(int hour, int mintue) {
        return String.format("%02d:%02d", hour, mintue);
    }

    /**
     * Returns the encoded query frames to send, in list order, for one kind of config query.
     */
    public static List<byte[]> initConfigQuery(ATConfigQueryCmd queryCmd) {
        List<byte[]> cmds = new ArrayList<>();
        // A full settings query asks for quiet mode, message switches, sedentary reminder,
        // heart-rate warning, heart-rate switch and continuous SpO2, six frames in this order.
        if (queryCmd == ATConfigQueryCmd.Settings) {
            ATCavoSetting setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetQuietMode);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetMessageSwitch);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetSedentaryReminder);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetHeartRateWarnging);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetHeartRrateSwitch);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetContinuousSpo2);
            cmds.add(setting.encodeCmdBytes());
        } else if (queryCmd == ATConfigQueryCmd.AlarmClock || queryCmd == ATConfigQueryCmd.EventClock) {
            ATCavoSetting setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetAlarmClocks);
            cmds.add(setting.encodeCmdBytes());
        } else if (queryCmd == ATConfigQueryCmd.SedentaryRemind) {
            ATCavoSetting setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetQuietMode);
            cmds.add(setting.encodeCmdBytes());
            setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetSedentaryReminder);
            cmds.add(setting.encodeCmdBytes());
        } else {
            ATCavoSetting setting = ATCavoSettingProfile.createSetting(ATCavoConfigCmd.GetMessageSwitch);
            cmds.add(setting.encodeCmdBytes());
        }
        return cmds;
    }

    /**
     * Decodes a payload of consecutive 5-byte clock records; null or empty data returns null.
     */
    public static ATConfigItemData parseAlarmClock(byte[] data) {
        if (data == null || data.length == 0) return null;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        List<ATEventClockItem> clockItemList = new ArrayList<>();
        // The first record is read before the length is checked, so data must hold at least 5
        // bytes, or get throws BufferUnderflowException.
        do {
            byte[] clock = new byte[5];
            buffer.get(clock, 0, clock.length);
            ATEventClockItem clockItem = parseClockItem(clock);
            // A record that fails to decode is added as null, since parseClockItem returns null on
            // error.
            clockItemList.add(clockItem);
        } while ((buffer.position() + 5) <= data.length);
        ATEventClockSetting clockSetting = new ATEventClockSetting();
        clockSetting.setClocks(clockItemList);
        ATConfigItemData itemData = new ATConfigItemData(null);
        itemData.setSetting(clockSetting);
        return itemData;
    }

    /**
     * parse alarm clock
     * 5 bytes, high bits first: year offset from 2000 (6 bits), month (4 bits), day (5 bits),
     * hour (5 bits), minute (6 bits), index (3 bits), then 2 unused bits;
     * the low 7 bits of the last byte are the repeat days.
     */
    public static ATEventClockItem parseClockItem(byte[] clock) {
        ATEventClockItem eventClock;
        try {
            // These locals hold raw bytes 0 to 4; the fields are spread across byte boundaries as
            // decoded below.
            byte year = clock[0];
            byte month = clock[1];
            byte day = clock[2];
            byte hour = clock[3];
            byte minute = clock[4];
            eventClock = new ATEventClockItem();
            // The low 7 bits of byte 4 are the repeat-day mask, kept in the variable named minute
            // from here on.
            minute = (byte) (minute & 0x7f);

            // Year offset is bits 7..2 of byte 0, month bits 1..0 of byte 0 plus bits 7..6 of byte
            // 1, day bits 5..1 of byte 1, hour bit 0 of byte 1 plus bits 7..4 of byte 2, minute
            // bits 3..0 of byte 2 plus bits 7..6 of byte 3; each shift is masked, so sign
            // extension of the signed bytes has no effect. Example: bytes 60 DE 87 90 give
            // "2024-03-15 08:30:00".
            String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + (year >> 2 & 0x3F), ((year << 2) & 0xF) | ((month >> 6) & 0x3), (month >> 1) & 0x1F, ((month << 4) & 0x10) | ((day >> 4) & 0xF), ((day << 2) & 0x3F) | ((hour >> 6) & 0x3), 0);
            // The text must match ATDataProfile.timeDateFormat; the result is converted from
            // milliseconds to seconds.
            long clockTime = ATDataProfile.timeDateFormat.parse(strTime).getTime() / 1000;

            System.err.println("toClock >>" + strTime + ";" + " " + "utc=" + clockTime);
            eventClock.setClockTime(clockTime);
            // The clock index is bits 5..3 of byte 3, so 0x90 gives index 2.
            eventClock.setIndex(hour >> 3 & 0x7);
            eventClock.setRepeatDay(ATWeekDay.toWeekDay(minute));
            eventClock.setState(ATEventClockState.Enable);
            long currentTime = System.currentTimeMillis() / 1000;
            // A clock with no repeat days whose time has already passed is reported as disabled;
            // repeating clocks stay enabled.
            if (minute == 0 && currentTime > clockTime) {
                eventClock.setState(ATEventClockState.Disable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            eventClock = null;
        }
        return eventClock;
    }

    /**
     * Chooses a parser by response code, mixing config and data command codes; the first matching
     * branch wins and an unknown code returns null.
     */
    public static ATConfigItem parseConfig(int cmd, byte[] data) {
        if (cmd == ATCavoConfigCmd.RespSedentaryReminder.getValue()) {
            return parseSedentary(data);
        } else if (cmd == ATCavoConfigCmd.RespHeartRateWarnging.getValue()) {
            return parseHeartRateWarning(data);
        } else if (cmd == ATCavoDataCmd.RespExerciseHeartRate.getValue()) {
            return parseExerciseHeartRateSwitch(data);
        }  else if (cmd == ATCavoDataCmd.RespHeartRateSwitch.getValue()) {
            return parseHeartRateSwitch(data);
        } else if (cmd == ATCavoDataCmd.RespContinuousSpo2.getValue()) {
            return parseSpo2State(data);
        } else if (cmd == ATCavoConfigCmd.RespQuietMode.getValue()) {
            return parseNoDistrubSetting(data);
        } else if (cmd == ATCavoConfigCmd.RespBrightness.getValue()) {
            // Brightness and brightness-time responses are decoded by the constructors of those
            // items from the raw payload.
            return new ATBrightness(data);
        } else if (cmd == ATCavoConfigCmd.RespBrightnessTime.getValue()) {
            return new ATBrightnessTime(data);
        } else if (cmd == ATCavoConfigCmd.RespMessageSwitch.getValue()) {
            return parseMessageSwitch(data);
        } else {
            return null;
        }
    }

    /**
     * Only the first payload byte is read, passed unsigned to ATHeartRateDetection.
     */
    public static ATConfigItem parseExerciseHeartRateSwitch(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ATHeartRateDetection detection=new ATHeartRateDetection(ByteUtils.unsignedByte(buffer.get()));
        // The five levels are fixed values here and never come from the payload.
        detection.setLevel0(96);
        detection.setLevel1(115);
        detection.setLevel2(134);
        detection.setLevel3(153);
        detection.setLevel4(174);
        return detection;
    }

    public static ATConfigItem parseHeartRateSwitch(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Exactly 1 means enabled; any other value is off.
        boolean enable = ByteUtils.unsignedByte(buffer.get()) == 1;
        // The second byte is read and discarded, but the payload must still hold two bytes, or get
        // throws BufferUnderflowException.
        ByteUtils.unsignedByte(buffer.get());
        return new ATReminderSwitch(ATSettingTag.HeartRateEnable, enable);
    }

    public static ATConfigItem parseHeartRateWarning(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // One flag byte drives both setEnableAll and setEnableMaxAlert below, so the two are
        // always equal after parsing.
        boolean alertEnable = ByteUtils.unsignedByte(buffer.get()) == 1;
        // The maximum rate is one unsigned byte, 0 to 255.
        int maxHeartRate = ByteUtils.unsignedByte(buffer.get());
        ATHeartRateAlert heartRateAlert = new ATHeartRateAlert(ATSettingTag.HeartRateWarning.getValue(), null);
        heartRateAlert.setEnableAll(alertEnable);
        heartRateAlert.setMaxHeartRate(maxHeartRate);
        heartRateAlert.setEnableMaxAlert(alertEnable);
        return heartRateAlert;
    }

    /**
     * Reads the first four bytes as a big-endian switch mask and returns 20 items in a fixed
     * order; byte 3 holds the lowest bits.
     */
    private static List<ATMessageItem> parseMessageStateSummary(byte[] data) {
        List<ATMessageItem> messageItems = new ArrayList<>();
        // Bits 0 to 7 of byte 3 map to call, QQ, Wechat, SMS, Line, Twitter, FaceBook and
        // Messenger; the & 1 after each shift keeps only the wanted bit, whatever the byte's sign.
        messageItems.add(formatMessageRemind(data[3] & 1, ATMessageRemindType.IncomingCall));
        messageItems.add(formatMessageRemind(data[3] >> 1 & 1, ATMessageRemindType.QQ));
        messageItems.add(formatMessageRemind(data[3] >> 2 & 1, ATMessageRemindType.Wechat));
        messageItems.add(formatMessageRemind(data[3] >> 3 & 1, ATMessageRemindType.Sms));
        messageItems.add(formatMessageRemind(data[3] >> 4 & 1, ATMessageRemindType.Line));
        messageItems.add(formatMessageRemind(data[3] >> 5 & 1, ATMessageRemindType.Twitter));
        messageItems.add(formatMessageRemind(data[3] >> 6 & 1, ATMessageRemindType.FaceBook));
        messageItems.add(formatMessageRemind(data[3] >> 7 & 1, ATMessageRemindType.Messenger));
        // Byte 2 bits 0 to 6 carry the next seven apps; bit 7 is not read.
        messageItems.add(formatMessageRemind(data[2] & 1, ATMessageRemindType.WhatsApp));
        messageItems.add(formatMessageRemind(data[2] >> 1 & 1, ATMessageRemindType.LinkedIn));
        messageItems.add(formatMessageRemind(data[2] >> 2 & 1, ATMessageRemindType.Instagram));
        messageItems.add(formatMessageRemind(data[2] >> 3 & 1, ATMessageRemindType.Skype));
        messageItems.add(formatMessageRemind(data[2] >> 4 & 1, ATMessageRemindType.Viber));
        messageItems.add(formatMessageRemind(data[2] >> 5 & 1, ATMessageRemindType.Kakao));
        messageItems.add(formatMessageRemind(data[2] >> 6 & 1, ATMessageRemindType.VK));

        // Only bits 2 to 5 of byte 1 are read here.
        messageItems.add(formatMessageRemind(data[1] >> 2 & 1, ATMessageRemindType.Tiktok));
        messageItems.add(formatMessageRemind(data[1] >> 3 & 1, ATMessageRemindType.Gmail));
        messageItems.add(formatMessageRemind(data[1] >> 4 & 1, ATMessageRemindType.Dingding));
        messageItems.add(formatMessageRemind(data[1] >> 5 & 1, ATMessageRemindType.WorkWechat));

        // Bit 7 of byte 0, the top bit of the whole mask, is the Other switch.
        messageItems.add(formatMessageRemind(data[0] >> 7 & 1, ATMessageRemindType.Other));
        return messageItems;
    }

    /**
     * Decodes the message-switch payload into a list that always ends with one All item.
     */
    public static ATMessageSwitches parseMessageSwitch(byte[] data) {
       List messageItems = null;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Needs at least four bytes; getInt reads them as one big-endian int.
        int summary = buffer.getInt();
        ATMessageItem messageItem;
        // 0x803FFFFF: every message switch is on
        if (summary == -2143289345) {
            messageItem= new ATMessageItem(true,ATMessageRemindType.All);
        } else if (summary == 0) {
            messageItem=new ATMessageItem(false,ATMessageRemindType.All);
        } else {
            messageItems= parseMessageStateSummary(data);
            messageItem=new ATMessageItem(true,ATMessageRemindType.All);
        }
        // The all-on and all-off cases leave the list null, so it is created here to hold just the
        // All item.
        if(messageItems==null){
            messageItems=new ArrayList();
        }
        messageItems.add(messageItem);
        ATMessageSwitches switches = new ATMessageSwitches(null);
        switches.setItems(messageItems);
        return switches;
    }

    /**
     * Decodes three bytes laid out as in the NoDisturb branch of toReminderSetting; example bytes
     * 6C F1 CF decode to on, 22:30 to 07:15.
     */
    public static ATConfigItem parseNoDistrubSetting(byte[] data) {
        int pos = 0;
        // Status is bit 6 of byte 0 and start hour bits 5..1; the start minute spans bit 0 of byte
        // 0 and bits 7..3 of byte 1, and the end hour spans bits 2..0 of byte 1 and bits 7..6 of
        // byte 2.
        boolean isOpen = ((data[pos] >> 6) & 0x1) == 1 ? true : false;
        int start_hour = ((data[pos] >> 1) & 0x1F);
        int start_min = ((data[pos] & 0x1) << 5) | ((data[pos + 1] >> 3) & 0x1F);
        int end_hour = ((data[pos + 1] & 0x7) << 2) | ((data[pos + 2] >> 6) & 0x3);
        int end_min = ((data[pos + 2]) & 0x3f);
        // A switched-off, all-zero setting is shown as 12:00 to 14:00 instead of 00:00 to 00:00.
        if (!isOpen && start_hour == 0 && start_min == 0 && end_hour == 0 && end_min == 0) {
            start_hour = 12;
            end_hour = 14;
            end_min = 0;
        }
        ATDisturbMode disturbMode=new ATDisturbMode();
        disturbMode.setStatus(isOpen);
        disturbMode.setStartTime(formatTime(start_hour,start_min));
        disturbMode.setEndTime(formatTime(end_hour,end_min));
        return disturbMode;
    }

    /**
     * Needs at least 8 bytes, at the same offsets as the payload the Sedentary branch of
     * toReminderSetting writes after its header.
     */
    public static ATSedentaryItem parseSedentary(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Byte 0 is skipped.
        buffer.get();
        ATSedentaryItem sedentaryItem = new ATSedentaryItem();
        sedentaryItem.setEnable(ByteUtils.unsignedByte(buffer.get()) == 1);
        // Bytes 2 to 4, the span and cycle, are read and discarded; the reminder interval below is
        // fixed.
        ByteUtils.unsignedShort(buffer.getShort());
        ByteUtils.unsignedByte(buffer.get());
        // Start and end are whole hours, so minutes are always "00".
        int startTime = ByteUtils.unsignedByte(buffer.get());
        int endTime = ByteUtils.unsignedByte(buffer.get());
        int repeatDay = ByteUtils.unsignedByte(buffer.get());
        // A disabled reminder with both hours zero is shown as 08:00 to 20:00.
        if (!sedentaryItem.isEnable() && startTime == 0 && endTime == 0) {
            startTime = 8;
            endTime = 20;
        }
        sedentaryItem.setIndex(1);
        // The index and the 60-minute interval are fixed here, not read from the device.
        sedentaryItem.setSedentaryTime(60);
        sedentaryItem.setStartTime(formatTime(startTime, 0));
        sedentaryItem.setEndTime(formatTime(endTime, 0));
        sedentaryItem.setRepeatDay(ATWeekDay.toWeekDay(repeatDay));
        return sedentaryItem;
    }


    /**
     * Byte 0 equal to 1 means enabled; byte 1 is stored unchanged as the mode.
     */
    public static ATConfigItem parseSpo2State(byte[] data) {
        ATBloodOxygenMonitor continuousSpo2 = new ATBloodOxygenMonitor(null);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        boolean enable = ByteUtils.unsignedByte(buffer.get()) == 1;
        int mode = ByteUtils.unsignedByte(buffer.get());
        continuousSpo2.setEnable(enable);
        continuousSpo2.setMode(mode);
        return continuousSpo2;
    }

    public static ATCavoSwitchSummary parseSwitchSummary(byte[] data) {
        return new ATCavoSwitchSummary(data);
    }

    /**
     * Byte 0 is the zero-based current face, stored plus one; byte 1 is the number of faces, and
     * any later bytes are ignored.
     */
    public static ATDialStyleData parseWatchFace(byte[] data) {
        ATDialStyleData dialStyleData = new ATDialStyleData(null);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        int index = ByteUtils.unsignedByte(buffer.get());
        int len = ByteUtils.unsignedByte(buffer.get());
        int pos = 0;
        List<Integer> dialStyles = new ArrayList<>();
        // Fills the style list with 1 to len, so len 3 gives [1, 2, 3] and len 0 an empty list.
        while (pos < len) {
            pos++;
            dialStyles.add(pos);
        }
        dialStyleData.setLen(len);
        dialStyleData.setDialStyles(dialStyles);
        dialStyleData.setIndex(index+1);
        return dialStyleData;
    }


    /**
     * Builds the alarm clock setting command data, at most 8 clocks.
     */
    public static byte[] toAlarmSetting(List<ATEventClockItem> clockSettings) {
        // Null or empty input returns null rather than an empty frame.
        if (clockSettings == null || clockSettings.size() == 0) return null;
        int pos = 0;
        // Clocks past the eighth are dropped.
        int maxIndex = clockSettings.size() > 8 ? 8 : clockSettings.size();
        // The buffer has room for 5 bytes per clock, so a longer toCavoProtoBytes result throws
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(maxIndex * 5).order(ByteOrder.BIG_ENDIAN);
        for (ATEventClockItem setting : clockSettings) {
            buffer.put(setting.toCavoProtoBytes());
            pos++;
            if (pos == maxIndex) break;
        }
        // Keeps only the bytes written.
        byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
        buffer = ByteBuffer.allocate(3 + data.length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) (ATCavoConfigCmd.SetAlarmClock.getValue() & 0xFF));
        // The length covers only the clock records; three clocks give 15 bytes and an 18-byte
        // result.
        buffer.putShort((short) data.length);
        buffer.put(data);
        data = Arrays.copyOf(buffer.array(), buffer.position());
        return data;
    }

    /**
     * Encodes only the first reminder item; the list must not be empty, and tags other than
     * Sedentary and NoDisturb return null.
     */
    public static ATCavoSetting toReminderSetting(ATEventReminderType tag, boolean enable, List<ATReminderItem> reminderItemList) {
        if (ATEventReminderType.Sedentary == tag) {
            ATReminderItem sedentaryRemind = reminderItemList.get(0);
            int span = sedentaryRemind.getRemindCycle();
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) (0x21 & 0xFF));
            buffer.putShort((short) 8);
            buffer.put((byte) 0x00);//未定义
            buffer.put((byte) (sedentaryRemind.isEnable() ? 1 : 0));//0:disable;1:enable;
            // The remind cycle goes out twice, as a 16-bit span here and as one byte below, where
            // only its low 8 bits survive.
            buffer.putShort((short) span);
            buffer.put((byte) sedentaryRemind.getRemindCycle());
            // Only hours are sent, so "18:30" is sent as 18 and its minutes are lost.
            buffer.put((byte) (ATCavoSettingProfile.captureHour(sedentaryRemind.getStartTime())));//起始小时
            buffer.put((byte) (ATCavoSettingProfile.captureHour(sedentaryRemind.getEndTime())));//结束小时
            buffer.put((byte) A5PacketBuilder.encodeRepeatDay(sedentaryRemind.getRepeatDay()));//重复
            // Trims the 20-byte buffer to 11 bytes, for example 21 00 08 00 01 00 3C 3C 09 12
            // followed by the repeat byte for cycle 60 and 09:00 to 18:30.
            byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        } else if (ATEventReminderType.NoDisturb == tag) {
            ATReminderItem noDisturbItem = reminderItemList.get(0);
            boolean isOpen = noDisturbItem.getDisturb().isEnable();
            int start_hour = ATCavoSettingProfile.captureHour(noDisturbItem.getDisturb().getStartTime());
            int start_min = ATCavoSettingProfile.captureMinute(noDisturbItem.getDisturb().getStartTime());
            int end_hour = ATCavoSettingProfile.captureHour(noDisturbItem.getDisturb().getEndTime());
            int end_min = ATCavoSettingProfile.captureMinute(noDisturbItem.getDisturb().getEndTime());
            // status bit, start hour and start minute, end hour and end minute packed into 3 bytes
            int b1 = (isOpen == true ? (0x1 << 6) : 0x0) | ((start_hour & 0x1F) << 1) | ((start_min & 0x3f) >> 5);
            int b2 = ((start_min & 0x1F) << 3) | ((end_hour >> 2) & 0x7);
            int b3 = ((end_hour & 0x3) << 6) | (end_min & 0x3f);
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) (0x47 & 0xFF));
            buffer.putShort((short) 3);
            buffer.put((byte) b1);
            buffer.put((byte) b2);
            buffer.put((byte) b3);
            byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        }
        // Any other reminder tag produces no setting.
        return null;
    }

    /**
     * encode setting command data
     */
    public static ATCavoSetting toSetting(List<ATConfigItem> configs) {
        byte[] data;
        // Only the first config is encoded; an empty list throws IndexOutOfBoundsException, and
        // each branch casts to the class that matches the tag, so another class throws
        // ClassCastException.
        ATConfigItem configItem = configs.get(0);
        if (ATSettingTag.BloodOxygen.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATBloodOxygenMonitor bloodOxygen = (ATBloodOxygenMonitor) configItem;
            buffer.put((byte) (0x33 & 0xFF));
            buffer.putShort((short) 2);
            buffer.put((byte) (bloodOxygen.isEnable() ? 1 : 0));
            buffer.put((byte) 10);//采样间隔10秒
            data = Arrays.copyOf(buffer.array(), buffer.position());
            // Blood-oxygen and heart-rate frames go out under Exercise, as the matching queries in
            // createSetting do.
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);
        } else if (ATSettingTag.HeartRateEnable.getValue() == configItem.getType() || ATSettingTag.HeartRateWarning.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            // The heart-rate switch is read back as an ATReminderSwitch, the warning as an ATHeartRateAlert.
            boolean enable = configItem instanceof ATReminderSwitch ? ((ATReminderSwitch) configItem).isState() : ((ATHeartRateAlert) configItem).isEnableAll();
            buffer.put((byte) (0x0E & 0xFF));
            buffer.putShort((short) 2);
            buffer.put((byte) (enable ? 1 : 0));
            // The second payload byte is always 1, the same value the exercise heart-rate query
            // sends.
            buffer.put((byte) 1);
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);
        } else if (ATSettingTag.SportHrWarning.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATHeartRateAlert heartRateAlert = (ATHeartRateAlert) configItem;
            buffer.put((byte) (0x75 & 0xFF));
            buffer.putShort((short) 2);
            buffer.put((byte) (heartRateAlert.isEnableMaxAlert() ? 1 : 0));
            // The maximum rate is cast to a byte, keeping its low 8 bits.
            buffer.put((byte) heartRateAlert.getMaxHeartRate());
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        } else if (ATSettingTag.NoDisturb.getValue() == configItem.getType()) {
            ATDisturbMode disturbMode = (ATDisturbMode) configItem;
            ATDisturbItem disturbItem = new ATDisturbItem(disturbMode.isStatus(), disturbMode.getStartTime(), disturbMode.getEndTime());
            // The no-disturb frame is built by ATDisturbItem, not here.
            return disturbItem.formatNoDisturbSetting();
        } else if (ATSettingTag.Brightness.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATBrightness brightness = (ATBrightness) configItem;
            buffer.put((byte) (ATCavoConfigCmd.SetBrightness.getValue() & 0xff));
            buffer.putShort((short) 1);
            // Brightness and brightness-time values each keep their low 8 bits in a one-byte
            // payload.
            buffer.put((byte) (brightness.getValue()));
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        } else if (ATSettingTag.BrightnessTime.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATBrightnessTime brightnessTime = (ATBrightnessTime) configItem;
            buffer.put((byte) (ATCavoConfigCmd.SetBrightnessTime.getValue() & 0xff));
            buffer.putShort((short) 1);
            buffer.put((byte) (brightnessTime.getTime()));
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), data);
        } else if (ATSettingTag.Temperature.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATTemperatureUnit temperatureUnit = (ATTemperatureUnit) configItem;
            buffer.put((byte) (ATCavoConfigCmd.SetTemperatureUnit.getValue() & 0xff));
            buffer.putShort((short) 4);
            // The unit sits above two low bits that are always set, so unit 1 sends 00 00 00 07
            // and unit 0 sends 00 00 00 03.
            buffer.putInt((temperatureUnit.getUnit() << 2) | 0x3);
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);
        } else if (ATSettingTag.ManuallyTurnOnBloodOxygen.getValue() == configItem.getType()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            ATManuallyConfig manuallyConfig = (ATManuallyConfig) configItem;
            // One byte, 1 or 0, turns manual blood-oxygen measurement on or off.
            buffer.put((byte) (0x2D & 0xff));
            buffer.putShort((short) 1);
            buffer.put((byte) (manuallyConfig.isEnable() ? 1 : 0));
            data = Arrays.copyOf(buffer.array(), buffer.position());
            return new ATCavoSetting(ATCavoControlCmd.Exercise.getValue(), data);
        } else {
            // Config types without a branch above produce no setting.
            return null;
        }
    }

}
