/*
 * Turns raw byte payloads from a tracker into the plugin's step, sleep, heart-rate, temperature,
 * exercise, blood-oxygen and history-summary objects. parse is the entry point: it picks one
 * private parser by command. Most payloads start with a two-byte packed date that parseTime turns
 * into local midnight, followed by fixed-size records whose minute or second offsets are added to
 * that midnight. The public sleep helpers work in a second pass: parseSleepSummary tags each
 * record with a day key, and parseSleepReport and mergeSleepData then group those records and fold
 * them into segments with totals.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData;
import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenItem;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseSummary;
import com.calrovia.plugin.ble.data.tracker.ATExerciseType;
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData;
import com.calrovia.plugin.ble.data.tracker.ATHeartRateSummary;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportItem;
import com.calrovia.plugin.ble.data.tracker.ATSleepState;
import com.calrovia.plugin.ble.data.tracker.ATStepItem;
import com.calrovia.plugin.ble.data.tracker.ATStepSummary;
import com.calrovia.plugin.ble.data.tracker.ATStepType;
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData;
import com.calrovia.plugin.ble.device.proto.cavo.CavoPayload;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class ATCavoDataProfile {

    private static final int SLEEP_DATA_FILTER_TIME = 60 * 12;

    /**
     * Chooses the day a sleep record belongs to: a record starting at 20:00 local time or later
     * counts toward the next day, so it returns utc00 plus 86400 seconds, and anything earlier
     * keeps utc00. For example, a start at 21:30 maps to the following midnight. Both arguments
     * are in seconds; utc00 is the midnight of the payload's day.
     */
    private static long formatSleepDataUtcKey(long utc00, long utc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(utc * 1000));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Only the hour read above decides the key; the fields cleared on the calendar are not
        // read again.
        if (hour >= 20) return utc00 + 24 * 60 * 60;
        return utc00;
    }

    /**
     * Takes milliseconds, not seconds, so callers multiply their second-based UTC values by 1000.
     * Zero or negative input returns the literal text "null" instead of a formatted time.
     */
    private static String formatUtcTime(long utc) {
        String measureTime = "null";
        if (utc > 0) {
            Date date = new Date(utc);
            measureTime = ATDataProfile.timeDateFormat.format(date);
        }
        return measureTime;
    }

    /**
     * Walks records in list order and turns each one into a segment that lasts until the next kept
     * record starts. The first non-awake record is the first current segment and is changed in
     * place, so the caller's object is altered. Later segments are new copies. A segment is added
     * only when a following record closes it, so the segment still open at the end of the list is
     * not added. Afterwards, durations are summed per state.
     */
    public static ATSleepReportData mergeSleepData(List<ATSleepReportItem> sleeps, int sleepDataFilterTime) {
        ATSleepReportItem curSleepItem = null;

        ATSleepReportData sleepData = new ATSleepReportData(null);
        sleepData.setReportItems(new ArrayList<>());

        for (ATSleepReportItem sleep : sleeps) {
            // Records seen before the first non-awake one are dropped, so the report never starts
            // with an awake segment. bedTime becomes the start of that first kept record.
            if (curSleepItem == null) {
                if (sleep.getState() != ATSleepState.Awake.getValue()) {
                    sleepData.setBedTime(sleep.getStartTime());
                    curSleepItem = sleep;
                } else {
                    System.err.println("filter.awake item >>" + sleep.toString());
                }
            } else {
                // A record is skipped when it and the current segment are both awake and its
                // duration is at least 600. It is also skipped when filtering is on
                // (sleepDataFilterTime > 0) and its duration falls between that value and 1200
                // inclusive. A skipped record leaves the current segment open, so the next kept
                // record closes it and the gap is absorbed into it.
                if (curSleepItem.getState() == ATSleepState.Awake.getValue() && sleep.getState() == ATSleepState.Awake.getValue() && sleep.getDuration() >= 10 * 60) {  // 连续两个醒来状态 且时间超过10分钟，认为睡眠结束
                    // 此条睡眠数据无效
                    System.err.println("filter.awake sleep >>" + sleep.toString());
                } else if (sleepDataFilterTime > 0 && sleep.getDuration() >= sleepDataFilterTime && sleep.getDuration() <= 20 * 60) {
                    // 此条睡眠数据无效
                    System.err.println("filter.sleep >>" + sleep.toString());
                } else {
                    curSleepItem.setEndTime(sleep.getStartTime());
                    // The cast applies to the difference, and then integer division by 60 gives
                    // whole minutes. For example, starts 1000 and 1600 give 600 seconds, which is
                    // 10 minutes. Under 60 seconds yields 0, and that record is rejected below
                    // without closing the segment.
                    int duration = (int) (curSleepItem.getEndTime() - curSleepItem.getStartTime()) / 60;
                    if (duration > 0) {  // 有效情况下，合并当前的sleep
                        curSleepItem.setDuration(duration);
                        sleepData.getReportItems().add(curSleepItem);
                        // getupTime moves forward with each kept record, so it ends as the end
                        // time of the last record that closed a segment.
                        sleepData.setGetupTime(sleep.getEndTime());

                        // The closing record is copied rather than reused, so later setEndTime
                        // calls never change an item the caller passed in after the first one.
                        curSleepItem = new ATSleepReportItem();
                        curSleepItem.setStartTime(sleep.getStartTime());
                        curSleepItem.setDuration(sleep.getDuration());
                        curSleepItem.setEndTime(sleep.getEndTime());
                        curSleepItem.setState(sleep.getState());
                    } else {
                        System.err.println("无效的睡眠数据，时长为0 >> " + sleep.toString());
                    }
                }
            }
        }

        int awakeCount = 0;
        int totoalAwakeTime = 0;
        int deepSleepDuration = 0;
        int lightSleepDuration = 0;
        // Light and deep sleep go to their own totals. Every other state value is counted as an
        // awake segment, so states other than these three also add to awakeCount and awakeTime.
        for (ATSleepReportItem item : sleepData.getReportItems()) {
            if (item.getState() == ATSleepState.LightSleep.getValue()) {
                lightSleepDuration += item.getDuration();
            } else if (item.getState() == ATSleepState.DeepSleep.getValue()) {
                deepSleepDuration += item.getDuration();
            } else {
                awakeCount++;
                totoalAwakeTime += item.getDuration();
            }
        }

        sleepData.setAwakeTime(totoalAwakeTime);
        sleepData.setAwakeCount(awakeCount);
        sleepData.setDeepSleepDuration(deepSleepDuration);
        sleepData.setLightSleepDuration(lightSleepDuration);

        return sleepData;
    }

    /**
     * Builds one temperature object from a run of per-record objects. values get one entry per
     * record, while each status list takes only the first element of a record's list, and only
     * when that list is non-empty. So the status lists can be shorter than the values and no
     * longer line up with them index by index.
     */
    private static ATTemperatureData mergeTemperatureData(List<ATTemperatureData> temperatures) {
        List<Integer> animationStatus = new ArrayList<>();
        List<Integer> adjustStatus = new ArrayList<>();
        List<Integer> wearStatus = new ArrayList<>();
        List<Float> items = new ArrayList<>();
        for (ATTemperatureData item : temperatures) {
            if (item.getAnimationStatus() != null && item.getAnimationStatus().size() > 0) animationStatus.add(item.getAnimationStatus().get(0));
            if (item.getAdjustStatus() != null && item.getAdjustStatus().size() > 0) adjustStatus.add(item.getAdjustStatus().get(0));
            if (item.getWearStatus() != null && item.getWearStatus().size() > 0) wearStatus.add(item.getWearStatus().get(0));
            items.add(item.getValue());
        }
        ATTemperatureData data = new ATTemperatureData(null);
        data.setAdjustStatus(adjustStatus);
        data.setAnimationStatus(animationStatus);
        data.setWearStatus(wearStatus);
        data.setItems(items);
        return data;
    }

    /**
     * Dispatches on the command. The plain and plural heart-rate commands use 12-byte packets,
     * which also carry temperature, and the heart-rate summary uses 8-byte packets. A command with
     * no branch here returns null, as does DeviceInfo, whose parser returns null.
     */
    public static ATDeviceData parse(ATCavoDataCmd cmd, CavoPayload dataSet) {
        ATDeviceData deviceData = null;
        if (cmd == ATCavoDataCmd.StepData) {
            deviceData = parseHistoryStep(dataSet);
        } else if (cmd == ATCavoDataCmd.StepSummary) {
            deviceData = parseStepSummary(dataSet);
        } else if (cmd == ATCavoDataCmd.SleepData) {
            deviceData = parseSleepSummary(dataSet);
        } else if (cmd == ATCavoDataCmd.HeartRates || cmd == ATCavoDataCmd.HeartRate) {
            deviceData = parseHeartRateSummary(dataSet, 12);
        } else if (cmd == ATCavoDataCmd.HeartRateSummary) {
            deviceData = parseHeartRateSummary(dataSet, 8);
        } else if (cmd == ATCavoDataCmd.ExerciseData) {
            deviceData = parseExerciseSummary(dataSet);
        } else if (cmd == ATCavoDataCmd.StartOfHistoryData) {
            deviceData = new ATCavoHistorySummary(dataSet.getPayload());
        } else if (cmd == ATCavoDataCmd.Spo2HistoryData) {
            deviceData = parseSpo2HistoryData(dataSet);
        } else if (cmd == ATCavoDataCmd.DeviceInfo) {
            deviceData = parseDeviceInfo(dataSet);
        }
        return deviceData;
    }

    /**
     * Returns null for every payload, so parse yields null for DeviceInfo commands.
     */
    private static ATDeviceData parseDeviceInfo(CavoPayload dataSet) {
        return null;
    }

    /**
     * Reads one exercise record at fixed positions; byte 0 is not read. Bytes 1–2 hold the start
     * minute after midnight and byte 3 holds its seconds. Byte 4 holds the type, bytes 5–6 the
     * duration in minutes and byte 7 its extra seconds. Bytes 8–11 are single-byte counters.
     * Steps, distance and calories follow as big-endian 32-bit values. The array must hold at
     * least 24 bytes.
     */
    private static ATExerciseData parseExercise(long startDayInMills, byte[] exercise) {
        ATExerciseData exerciseData = new ATExerciseData(null);
        // Example: bytes 0x01 0x2C give minute 300, so with byte 3 set to 15 the start is midnight
        // plus 18015 seconds, which is 05:00:15.
        int offset = (exercise[1] & 0xff) << 8 | (exercise[2] & 0xff);
        int _second = exercise[3] & 0xff;
        long startTime = startDayInMills / 1000 + offset * 60 + _second;
        exerciseData.setStartUtc(startTime);

        int type = exercise[4] & 0xff;
        int duration = (exercise[5] & 0xff) << 8 | (exercise[6] & 0xff);
        int durationSecond = exercise[7] & 0xff;
        exerciseData.setStopUtc(startTime + duration * 60 + durationSecond);

        int pauseCount = exercise[8] & 0xff;
        int resumeCount = exercise[9] & 0xff;
        int skippingCount = exercise[10] & 0xff;
        int delaySeconds = exercise[11] & 0xff;

        // These are full 32-bit reads, so a top byte of 0x80 or more gives a negative int.
        int step = (exercise[12] & 0xff) << 24 | (exercise[13] & 0xff) << 16 | (exercise[14] & 0xff) << 8 | (exercise[15] & 0xff);
        int distance = (exercise[16] & 0xff) << 24 | (exercise[17] & 0xff) << 16 | (exercise[18] & 0xff) << 8 | (exercise[19] & 0xff);
        int caloriesInKCL = (exercise[20] & 0xff) << 24 | (exercise[21] & 0xff) << 16 | (exercise[22] & 0xff) << 8 | (exercise[23] & 0xff);

        // Heart-rate bytes are read only when the record is exactly 28 bytes; any other length
        // leaves them unset.
        if (exercise.length == 28) {
            int maxHeartRate = exercise[24] & 0xff;
            int avgHeartRate = exercise[25] & 0xff;
            int cadence = exercise[26] & 0xff;

            exerciseData.setAvgHeartRate(avgHeartRate);
            exerciseData.setMaxHeartRate(maxHeartRate);
        }
        ATExerciseType exerciseType = toExerciseMode(type);
        exerciseData.setCategory(exerciseType);
        exerciseData.setStep(step);
        exerciseData.setDistance(distance);
        // Calories arrive in thousandths, so 45000 becomes 45.0.
        double calories = caloriesInKCL * 0.001;

        exerciseData.setCalories((float) calories);
        exerciseData.setPausesCount(pauseCount);
        exerciseData.setTime(duration * 60 + durationSecond);

        // Gives steps per whole minute using integer division, for example 3600 steps over 30
        // minutes gives 120. The seconds part of the duration is ignored, and a zero-minute
        // duration gives 0.
        int avgStepFrequency = duration > 0 ? step / duration : 0;
        exerciseData.setAvgStepFrequency(avgStepFrequency);

        // Speed is distance times 0.001 divided by the duration in hours, for example 5000 over 30
        // minutes gives 5.0 / 0.5 = 10.0. Because this is floating point, a zero-minute duration
        // does not throw; it yields Infinity, or NaN when the distance is also 0.
        double km = distance * 0.001;
        double ph = duration * 1.0 / 60;
        float avgSpeed = (float) (km / ph);
        exerciseData.setAvgSpeed(avgSpeed);
        return exerciseData;
    }

    /**
     * Maps the device's exercise code to the plugin's exercise type. Several device types share
     * one target, for example both Run and RunOutDoor map to NewRunning. Any ATCavoType without a
     * case here keeps the Running default.
     */
    private static ATExerciseType toExerciseMode(int type) {
        ATExerciseType exerciseType = ATExerciseType.Running;
        ATCavoType cavoType = ATCavoType.getDataType(type);

        switch (cavoType) {
            case Plank:
            case BodyBuilding:
                exerciseType = ATExerciseType.BodyBuilding;
                break;
            case Run:
            case RunOutDoor:
                exerciseType = ATExerciseType.NewRunning;
                break;
            case Walk:
                exerciseType = ATExerciseType.IndoorWalk;
                break;
            case HIIT:
                exerciseType = ATExerciseType.FreeMovement;
                break;
            case Climb:
                exerciseType = ATExerciseType.Mountaineering;
                break;
            case Hiking:
                exerciseType = ATExerciseType.Hiking;
                break;
            case Skiing:
                exerciseType = ATExerciseType.Skiing;
                break;
            case Rope:
                exerciseType = ATExerciseType.JumpRope;
                break;
            case Yoga:
                exerciseType = ATExerciseType.Yoga;
                break;
            case Pranayama:
                exerciseType = ATExerciseType.CoolDown;
                break;
            case Football:
                exerciseType = ATExerciseType.Football;
                break;
            case WalkOutDoor:
                exerciseType = ATExerciseType.Walking;
                break;
            case RideOutDoor:
                exerciseType = ATExerciseType.Cycling;
                break;
            case Rowing:
                exerciseType = ATExerciseType.Boating;
                break;
            case RunInDoor:
                exerciseType = ATExerciseType.IndoorRunning;
                break;
            case Cycle:
                exerciseType = ATExerciseType.IndoorCycling;
                break;
            case Elliptical:
                exerciseType = ATExerciseType.Elliptical;
                break;
            case Stepper:
                exerciseType = ATExerciseType.AirWalker;
                break;
            case Basketball:
                exerciseType = ATExerciseType.Basketball;
                break;
            case Spinning:
                exerciseType = ATExerciseType.SpinningBike;
                break;
            case Tennis:
                exerciseType = ATExerciseType.Tennis;
                break;
            case Badminton:
                exerciseType = ATExerciseType.Badminton;
                break;
            case Baseball:
                exerciseType = ATExerciseType.Baseball;
                break;
            case Rugby:
                exerciseType = ATExerciseType.Rugby;
                break;
            case Pingpong:
                exerciseType = ATExerciseType.Pingpong;
                break;
            case Cricket:
                exerciseType = ATExerciseType.Cricket;
                break;
            default:
                break;
        }

        return exerciseType;
    }

    /**
     * Payload layout: two date bytes, a reserved byte and a record count, followed by the exercise
     * records. A payload shorter than 4 bytes returns an empty summary.
     */
    private static ATDeviceData parseExerciseSummary(CavoPayload dataSet) {
        ATExerciseSummary exerciseSummary = new ATExerciseSummary(null);
        if (dataSet.getPayload().length < 4) return exerciseSummary;

        ByteBuffer item = ByteBuffer.wrap(dataSet.getPayload()).order(ByteOrder.BIG_ENDIAN);
        // day
        byte[] dayBytes = new byte[2];
        item.get(dayBytes, 0, dayBytes.length);

        long startDayInMills = parseTime(dayBytes);
        int unused0_reserved = item.get();

        // The count byte is read as unsigned, so values above 127 are not negative.
        int total = ByteUtils.toUnsigned(item.get());

        int remain = 0;
        boolean isHasNext = true;
        do {
            remain = dataSet.getPayload().length - item.position();
            // When at least 24 bytes remain, all remaining bytes are handed to parseExercise as a
            // single record. The next pass then sees 0 bytes left and stops, so at most one
            // exercise is added whatever the count says. A 28-byte tail is the case that also
            // carries heart rates.
            if (remain >= 24) {
                byte[] exercise = new byte[remain];
                item.get(exercise, 0, exercise.length);
                ATExerciseData exerciseData = parseExercise(startDayInMills, exercise);
                exerciseSummary.getItems().add(exerciseData);
                total -= 1;
            } else {
                isHasNext = false;
            }
        } while (isHasNext && total > 0);

        return exerciseSummary;
    }

    /**
     * Splits the payload into packets of packetSize bytes and groups packets that come one after
     * another into series. A packet joins the current series when its item offset is 1, 5 or 10
     * more than the previous packet's; any other step closes the series and starts a new one. Each
     * closed series becomes one heart-rate entry and, for 12-byte packets, one temperature entry.
     * Trailing bytes shorter than a packet are ignored.
     */
    private static ATDeviceData parseHeartRateSummary(CavoPayload dataSet, int packetSize) {
        ATHeartRateSummary heartRateSummary = new ATHeartRateSummary(null);

        int offset = 0;
        List<Integer> tmpHeartRates = new ArrayList<>();
        List<ATTemperatureData> tmpTemperatures = new ArrayList<>();
        int itemOffset = 0;

        int total = dataSet.getPayload().length;
        int size = 0;
        ByteBuffer item = ByteBuffer.wrap(dataSet.getPayload()).order(ByteOrder.BIG_ENDIAN);
        // Example with offsets 0, 10, 20, 35: the first three form one series. At 35 the gap is
        // 15, so that series is emitted with a 600-second step, and 35 starts the next series,
        // which is emitted after the loop.
        while (total - item.position() >= packetSize) {
            size += 1;
            byte[] item01 = new byte[packetSize];
            item.get(item01, 0, item01.length);

            ATTemperatureData heartData = parseHeartRateWithoutTemperature(item01, packetSize);

            if (size == 1) {
                offset = heartData.getItemOffset();
                tmpHeartRates.add(heartData.getHrValue());
                tmpTemperatures.add(heartData);
            } else {
                // The gap is measured from the last packet added to the series, not from the
                // first, so a steady series of any length keeps being extended.
                itemOffset = heartData.getItemOffset() - offset;

                if (itemOffset == 10 || itemOffset == 1 || itemOffset == 5) {
                    offset = heartData.getItemOffset();
                    tmpHeartRates.add(heartData.getHrValue());
                    tmpTemperatures.add(heartData);
                } else {// 包含多条heartData
                    ATHeartRateData heartRateData = new ATHeartRateData(null);

                    // The step for the whole series comes only from its first two offsets, so a
                    // series that mixes steps of 1, 5 and 10 is stored with its first step.
                    int duration = tmpTemperatures.size() > 1
                            ? tmpTemperatures.get(1).getItemOffset() - tmpTemperatures.get(0).getItemOffset() : 0;
                    // The group's minute step between records is stored in seconds; a single
                    // record is stored as 60 s.
                    if (duration <= 0) duration = 60;
                    else duration = duration * 60;

                    heartRateData.setHeartRates(tmpHeartRates);
                    heartRateData.setOffset(duration);// 单位秒
                    heartRateData.setDataSize(tmpTemperatures.size());
                    heartRateData.setUtc(tmpTemperatures.get(0).getUtc());
                    heartRateData.setMeasureTime(formatUtcTime(heartRateData.getUtc() * 1000));

                    heartRateSummary.getHeartRates().add(heartRateData);

                    // Only 12-byte packets yield temperature entries; 8-byte heart-rate summary
                    // packets leave the temperature list empty.
                    if (packetSize > 8) {
                        ATTemperatureData temperatureData = mergeTemperatureData(tmpTemperatures);
                        temperatureData.setOffset(duration);// 单位秒
                        temperatureData.setDataSize(temperatureData.getItems().size());
                        temperatureData.setUtc(tmpTemperatures.get(0).getUtc());
                        temperatureData.setMeasureTime(formatUtcTime(temperatureData.getUtc() * 1000));
    
                        heartRateSummary.getTemperatures().add(temperatureData);
                    }

                    // The packet that closed the old series becomes the first member of the new
                    // one, so no packet is lost at a boundary.
                    offset = heartData.getItemOffset();

                    tmpTemperatures = new ArrayList<>();
                    tmpHeartRates = new ArrayList<>();
                    tmpHeartRates.add(heartData.getHrValue());
                    tmpTemperatures.add(heartData);
                }
            }

        }

        // This is empty only when no complete packet was read, that is when the payload is shorter
        // than packetSize; then both result lists stay empty.
        if (tmpTemperatures.isEmpty()) return heartRateSummary;

        // 最后一份heartRateData
        ATHeartRateData heartRateData = new ATHeartRateData(null);

        // The last series is emitted here with the same rules as inside the loop, because the loop
        // only emits a series when a later packet breaks it.
        int duration = tmpTemperatures.size() > 1
                ? tmpTemperatures.get(1).getItemOffset() - tmpTemperatures.get(0).getItemOffset() : 0;
        if (duration <= 0) duration = 60;
        else duration = duration * 60;

        heartRateData.setHeartRates(tmpHeartRates);
        heartRateData.setOffset(duration);// 单位秒
        heartRateData.setDataSize(tmpTemperatures.size());
        heartRateData.setUtc(tmpTemperatures.get(0).getUtc());
        heartRateData.setMeasureTime(formatUtcTime(heartRateData.getUtc() * 1000));

        heartRateSummary.getHeartRates().add(heartRateData);

        if (packetSize > 8) {
            // 合并温度数据
            ATTemperatureData temperatureData = mergeTemperatureData(tmpTemperatures);
            temperatureData.setOffset(duration);// 单位秒
            temperatureData.setDataSize(temperatureData.getItems().size());
            temperatureData.setUtc(tmpTemperatures.get(0).getUtc());
            temperatureData.setMeasureTime(formatUtcTime(temperatureData.getUtc() * 1000));

            heartRateSummary.getTemperatures().add(temperatureData);
        }

        return heartRateSummary;
    }

    /**
     * Parses one packet: two date bytes, a reserved byte and a count byte, followed by records of
     * packetSize − 4 bytes each, so 4 bytes for an 8-byte packet and 8 bytes for a 12-byte one.
     * Only the last record parsed is returned. A packet of exactly packetSize bytes has room for
     * one record, so the caller always gets a non-null result.
     */
    private static ATTemperatureData parseHeartRateWithoutTemperature(byte[] payload,int packetSize) {
        ATTemperatureData data = null;

        ByteBuffer item = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
        // day
        byte[] dayBytes = new byte[2];
        item.get(dayBytes, 0, dayBytes.length);

        long startDayInMills = parseTime(dayBytes);
        int unused0_reserved = item.get();

        int total = ByteUtils.toUnsigned(item.get());
        do {
            // The break stops the loop when the count byte claims more records than the packet
            // holds.
            int next = packetSize - 4;
            if (item.remaining() < next) break;
            byte[] tmp = new byte[next];
            item.get(tmp, 0, tmp.length);
            data = new ATTemperatureData(tmp);

            // The record's time offset is taken as seconds after the packet's midnight. The sum is
            // divided back to seconds for utc and kept in milliseconds for formatting.
            long millis = data.getTimeOffset() * 1000;
            millis += startDayInMills;
            data.setUtc(millis / 1000L);
            data.setMeasureTime(formatUtcTime(millis));
            
            total -= 1;
        } while (total > 0);

        return data;
    }

    /**
     * Returns minute-type step records, one per 8-byte record, each placed at its 15-minute slot
     * of the payload's day. A payload shorter than 4 bytes returns an empty summary with a data
     * size of 0.
     */
    private static ATStepSummary parseHistoryStep(CavoPayload dataSet) {

        ATStepSummary stepSummary = new ATStepSummary(null);
        stepSummary.setSteps(new ArrayList<>());
        stepSummary.setDataType(2);
        stepSummary.setStepType(ATStepType.Minute);
        if (dataSet.getPayload().length < 4) {
            stepSummary.setDataSize(0);
            return stepSummary;
        }
        
        int total = 0;
        int remain = 0;
        ByteBuffer item = ByteBuffer.wrap(dataSet.getPayload()).order(ByteOrder.BIG_ENDIAN);

        // day
        byte[] dayBytes = new byte[2];
        item.get(dayBytes, 0, dayBytes.length);
        long startDayInMills = parseTime(dayBytes);

        remain = item.get();

        // The loop stops after the number of records given by the count byte, or earlier when
        // fewer than 8 bytes remain. A count of 0 still reads one record because the loop checks
        // the count only at the end.
        total = ByteUtils.toUnsigned(item.get());
        do {
            remain = 8;
            if (item.remaining() < remain) break;
            byte[] item01 = new byte[remain];
            item.get(item01, 0, item01.length);

            ATStepItem stepItem = toStepItem(item01);

            // Example: offset 34 is 34 × 15 minutes = 510 minutes, which is 08:30. The product is
            // computed in int; the 11-bit offset tops out at 2047, which gives about 1.84 billion
            // milliseconds and stays within int.
            int offset = stepItem.getOffset();
            // offset counts 15-minute slots of the day
            long millis = offset * 15 * 60 * 1000;
            millis += startDayInMills;
            stepItem.setUtc(millis / 1000L);
            stepItem.setMeasureTime(formatUtcTime(millis));
            stepSummary.getSteps().add(stepItem);

            total -= 1;
        } while (total > 0);

        stepSummary.setDataSize(stepSummary.getSteps().size());
        return stepSummary;
    }

    /**
     * Unpacks one 8-byte step record, most significant bits first. The offset is 11 bits: all of
     * byte 0 and the top 3 bits of byte 1. The mode is bits 4–3 of byte 1. The step count is 12
     * bits: the low 3 bits of byte 1, byte 2, and bit 7 of byte 3 as the lowest bit. The exercise
     * time is bits 6–3 of byte 3. Calories are 19 bits: the low 3 bits of byte 3 and bytes 4–5.
     * The distance is bytes 6–7.
     */
    private static ATStepItem toStepItem(byte[] bytes) {
        int b1 = (bytes[0] & 0xff) << 3;
        // Byte 2 is shifted before it is masked; the 0x01fe mask removes the sign extension of a
        // negative byte and leaves bits 8–1 free for it.
        int b2 = ((bytes[1] & 0x07) <<9) | ((bytes[2] << 1) & 0x01fe);
        int b3 = ((bytes[3] & 0x07) << 16) | ((bytes[4] << 8) & 0xff00) | (bytes[5] & 0xff);
        int b4 = (bytes[6] << 8) | (bytes[7] & 0xff);
        // Example: bytes 0x04 and 0x40 give 0x04 << 3 = 32 plus (0x40 >> 5) & 7 = 2, so the offset
        // is 34.
        int offset = b1 | ((bytes[1] >> 5) & 0x07);
        int mode = (bytes[1] >> 3) & 3;

        int exerciseFlag = bytes[3] >> 3 & 0b1111;
        int cal = b3;

        // This bit is the lowest bit of the step count, even though it sits in the byte that also
        // holds the calories and the exercise time.
        int stepFlag = bytes[3] >> 7 & 1;
        int step = b2 | stepFlag & 1;

        // Masking with 0xffff undoes the sign extension from bytes[6] << 8, so the distance ranges
        // from 0 to 65535.
        int distance = b4 & 0xffff;

        ATStepItem stepItem = new ATStepItem();
        stepItem.setCalories((float) (cal * 0.001));
        stepItem.setDistance(distance);
        stepItem.setStep(step);
        stepItem.setExerciseTime(exerciseFlag);
        stepItem.setOffset(offset);
        stepItem.setMode(mode);

        return stepItem;
    }

    /**
     * Splits records into groups by their date key and merges each group into one report. The list
     * must not be empty, because get(0) is read first. If the first record's key is 0, grouping is
     * skipped and the whole list is merged into a single report.
     */
    public static List<ATSleepReportData> parseSleepReport(List<ATSleepReportItem> bSleeps, int sleepDataFilterTime) {
        List<ATSleepReportData> sleeps = new ArrayList<>();

        // group by date key
        Map<Long, List<ATSleepReportItem>> bSleepMap = new ConcurrentSkipListMap<>();
        long key = bSleeps.get(0).getDateKey();
        if (key == 0) {
            ATSleepReportData sleepData = mergeSleepData(bSleeps, sleepDataFilterTime);
            sleeps.add(sleepData);
            return sleeps;
        }
        List<ATSleepReportItem> tmpSleepItems = new ArrayList<>();
        // Only consecutive runs with the same key are grouped. If a key appears again after a
        // different key, put replaces the earlier run, so those earlier records are lost.
        for (ATSleepReportItem item : bSleeps) {
            if (item.getDateKey() != key) {
                bSleepMap.put(key, tmpSleepItems);
                key = item.getDateKey();
                tmpSleepItems = new ArrayList<>();
            }
            tmpSleepItems.add(item);
        }
        bSleepMap.put(key, tmpSleepItems);

        // The skip-list map keeps its keys in ascending order, so the reports come out ordered by
        // day key rather than by first appearance.
        Set<Long> keys = bSleepMap.keySet();
        for (Long hourOffset : keys) {
            List<ATSleepReportItem> bItems = bSleepMap.get(hourOffset);
            ATSleepReportData sleepData = mergeSleepData(bItems, sleepDataFilterTime);
            sleeps.add(sleepData);
        }
        return sleeps;
    }

    /**
     * Parses the sleep state records of one day.
     * @param dataSet dataSet
     * @return ATDeviceData
     */
    public static ATDeviceData parseSleepSummary(CavoPayload dataSet) {
        ATSleepReportData sleepData = new ATSleepReportData(null);
        sleepData.setReportItems(new ArrayList<>());
        if (dataSet.getPayload().length < 4) return sleepData;

        ByteBuffer item = ByteBuffer.wrap(dataSet.getPayload()).order(ByteOrder.BIG_ENDIAN);;
        int remain = 0;
        // day
        byte[] timeBytes = new byte[2];
        item.get(timeBytes, 0, timeBytes.length);

        // Midnight is kept in milliseconds to add record offsets and in seconds (utc00) for the
        // day key.
        long startDayInMills = parseTime(timeBytes);
        long utc00 = startDayInMills / 1000;

        // The reserved byte is read only to move past it; the count byte that follows is unsigned.
        remain = item.get();
        int total = ByteUtils.toUnsigned(item.get());

        do {
            remain = 4;
            if (item.remaining() < remain) break;
            byte[] sleepData01 = new byte[remain];
            item.get(sleepData01, 0, sleepData01.length);
            
            ATSleepReportItem sleepItem = toSleepItem(sleepData01);
            // The record's 16-bit field is used here as the minutes after midnight at which the
            // state starts; start and end are both set to that instant. mergeSleepData later moves
            // each end to the start of the next kept record.
            long millis = sleepItem.getDuration() * 60000;
            millis += startDayInMills;
            long sleepStartUtc = millis / 1000;
            sleepItem.setStartTime(sleepStartUtc);
            sleepItem.setEndTime(sleepStartUtc);
            sleepData.getReportItems().add(sleepItem);

            // dateUtc is overwritten for each record, so the report carries the key of the last
            // record. A record at 20:00 or later gives the next day's key.
            long key = formatSleepDataUtcKey(utc00, sleepStartUtc);
            sleepData.setDateUtc(key);
            sleepItem.setDateKey(key);
            total -= 1;
        } while (total > 0);

        return sleepData;
    }

    /**
     * Reads a 4-byte sleep record: bytes 0–1 form a big-endian 16-bit value, and the low four bits
     * of byte 3 give the stage. Byte 2 is not read.
     */
    private static ATSleepReportItem toSleepItem(byte[] bytes) {
        ATSleepReportItem sleepItem = new ATSleepReportItem();

        //byte->int占4个字节  即int转byte会去掉（截断）前面三个字节，保留低位一个字节
        int duration = (bytes[0] << 8 | (bytes[1] & 0xff)) & 0xFFFF;
        int stage = bytes[3] & 0x0f;
        
        // Stage 1 becomes state 2, stage 2 becomes state 3, and every other stage, including 0,
        // becomes state 1.
        int state = 1;
        if (stage == 0x01) state = 2;
        else if (stage == 0x02) state = 3;

        sleepItem.setState(state);
        sleepItem.setDuration(duration);

        return sleepItem;
    }

    /**
     * Reads a single blood-oxygen reading: two date bytes, a 16-bit minute offset, a seconds byte,
     * then the average, maximum and minimum values, one byte each. A payload shorter than 8 bytes
     * returns null instead of an empty object, and any bytes after the eighth are not read.
     */
    public static ATDeviceData parseSpo2HistoryData(CavoPayload dataSet) {
        ATBloodOxygenData data = new ATBloodOxygenData(null);
        ATBloodOxygenItem item = null;
        if (dataSet.getPayload().length < 8) return null;

        ByteBuffer byteBuffer = ByteBuffer.wrap(dataSet.getPayload()).order(ByteOrder.BIG_ENDIAN);
        byte[] timeBytes = new byte[2];
        byteBuffer.get(timeBytes, 0, timeBytes.length);
        long hasheadermillis = parseTime(timeBytes);

        int offset = ByteUtils.toUnsigned(byteBuffer.getShort());
        int timeOffset = ByteUtils.toUnsigned(byteBuffer.get());
        int spo2Value = ByteUtils.toUnsigned(byteBuffer.get());
        int maxval = ByteUtils.toUnsigned(byteBuffer.get());
        int minval = ByteUtils.toUnsigned(byteBuffer.get());
        // Example: minute offset 600 and seconds 30 give 36030 seconds after midnight, which is
        // 10:00:30.
        long itemUTC = (offset * 60 + timeOffset) * 1000;
        itemUTC = (hasheadermillis + itemUTC) / 1000;
        item = new ATBloodOxygenItem();
        item.setUtc(itemUTC);
        item.setMaxSpo2(maxval);
        item.setMinSpo2(minval);
        item.setBloodOxygen(spo2Value);
        item.setMeasureTime(formatUtcTime(itemUTC * 1000));

        List<ATBloodOxygenItem> items = new ArrayList<>();
        items.add(item);
        data.setBloodOxygens(items);
        data.setDataSize(items.size());
        // The UTC offset is fixed at 600 seconds, and the data offset is the seconds byte of the
        // reading.
        data.setUtcOffset(10 * 60);
        data.setDataOffset(timeOffset);

        return data;
    }

    /**
     * Reads a 16-byte live step snapshot; a shorter payload returns null. Byte 0 is a 15-minute
     * slot. Steps, calories (in thousandths) and distance are each 24-bit big-endian values, and
     * only these three plus the time reach the result.
     */
    private static ATDeviceData parseStepSummary(CavoPayload dataSet) {
        byte[] stepData = dataSet.getPayload();
        if (stepData.length < 16) return null;
        int counterHour = (stepData[0] & 0xFF);
        int step = ((stepData[1] & 0xFF) << 16 | (stepData[2] & 0xFF) << 8 | (stepData[3] & 0xFF)) & 0x00FFFFFF;
        int calories = (((stepData[4] & 0xFF) << 16 | (stepData[5] & 0xFF) << 8 | (stepData[6] & 0xFF)) & 0x00FFFFFF);
        int distance = (((stepData[7] & 0xFF) << 16 | (stepData[8] & 0xFF) << 8 | (stepData[9] & 0xFF)) & 0x00FFFFFF);
        int climb = ((stepData[10] & 0xFF) & 0xFF);
        int descend = ((stepData[11] & 0xFF) & 0xFF);
        int activity = ((stepData[12] & 0xFF) & 0xFF);
        int deprecated = ((stepData[13] & 0xFF) & 0xFF);
        int heartRateAve = (((stepData[14] & 0xFF) << 8) | (stepData[15] & 0xFF));

        Calendar calendar = Calendar.getInstance();
        // The time is built on the phone's current date, not on a date from the payload, and only
        // the hour and minute are replaced. Slot 34 gives 510 minutes, which is 08:30. Seconds
        // come from the current clock and are cut off by the division into whole seconds.
        calendar.set(Calendar.HOUR_OF_DAY, counterHour * 15 / 60);
        calendar.set(Calendar.MINUTE, (counterHour * 15) % 60);
        long time = calendar.getTime().getTime() / 1000;

        ATStepItem item = new ATStepItem();
        item.setStep(step);
        item.setUtc(time);
        item.setMeasureTime(formatUtcTime(time * 1000));
        item.setCalories((float) (calories * 0.001));
        item.setDistance(distance);

        List<ATStepItem> steps = new ArrayList<>();
        steps.add(item);
        ATStepSummary stepSummary = new ATStepSummary(null);
        stepSummary.setSteps(steps);
        stepSummary.setDataType(0);
        stepSummary.setDataSize(steps.size());
        stepSummary.setStepType(ATStepType.Summary);
        return stepSummary;
    }

    /**
     * Decodes the two-byte packed date into milliseconds for local midnight. Bits 6–1 of byte 0
     * are the year after 2000, and bit 0 is the top bit of the month. The top three bits of byte 1
     * are the low three bits of the month, and its low five bits are the day. The millisecond
     * field keeps the value from getInstance, because this set call does not clear it.
     */
    private static long parseTime(byte[] bytes) {
        byte year = bytes[0];
        byte dayFirst = bytes[1];

        // Example: bytes 0x30 and 0x4F give a year field of 24, month bits 0 and 2, so month 2,
        // and day 15. The month is then lowered by one to fit Calendar's 0-based months.
        int month = ((year & 0x01) << 3 | (dayFirst >> 5) & 0x07);
        month -= 1;
        // The 0x7e mask removes the month bit and bit 7 before the shift, so the year is always
        // between 0 and 63.
        year = (byte) ((year & 0x7e) >> 1);
        //2000 从2000年开始算起
        int _year = year + 2000;
        int day = dayFirst & 0x1f;
        //hours
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.set(_year, month, day, hours, minutes, seconds);

        return calendar.getTime().getTime();
    }
}
