/*
 * Decodes one night's sleep packet into summary fields and a list of ATSleepReportItem segments.
 * parse reads the fixed 20-byte header big-endian and derives the date key and measure time from
 * the bed time. It then reads up to count seven-byte segments, working out each segment's end from
 * its start and minutes and tagging it with the night's date key. completed turns true only once a
 * packet with a full header has been read. The setters let callers fill or change fields by hand.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One night's sleep. Layout, big-endian: cmd (1), bed time utc (4), get-up time utc (4),
 * deep, light, REM and awake minutes (2 each), awake count (1), quality (1), count (1), then
 * count segments of start utc (4), minutes (2) and ATSleepState value (1).
 */
public class ATSleepReportData extends ATDeviceData {

    /**
     * Replaced by a new list on every parse call, so a list taken from an earlier parse is not
     * updated.
     */
    private List<ATSleepReportItem> reportItems;
    private long bedTime;
    private long getupTime;
    /**
     * Always equals bedTime after a parse; it is the key each segment is grouped under.
     */
    private long dateUtc;
    private int deepSleepDuration;
    private int lightSleepDuration;
    private int remDuration;
    private int awakeTime;
    private int awakeCount;
    private int sleepQuality;
    /**
     * Set by parse but never cleared by it; only setCompleted can turn it back to false.
     */
    private boolean completed;

    public ATSleepReportData(byte[] data) {
        super(data);
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public long getBedTime() {
        return bedTime;
    }

    public long getDateUtc() {
        return dateUtc;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public long getGetupTime() {
        return getupTime;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getRemDuration() {
        return remDuration;
    }

    public List<ATSleepReportItem> getReportItems() {
        return reportItems;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void parse(byte[] data) {
        // Built before the length check so short input still leaves an empty list rather than
        // null.
        reportItems = new ArrayList<>();
        // 20 is exactly the header: 1 + 4 + 4 + 2 × 4 + 1 + 1 + 1 bytes. A shorter packet returns
        // here, leaving every summary field as it was.
        if (data == null || data.length < 20) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        bedTime = buffer.getInt() & 0xFFFFFFFFL;
        getupTime = buffer.getInt() & 0xFFFFFFFFL;
        // A night is keyed by the moment it starts, so a sleep that crosses midnight stays under
        // one key.
        dateUtc = bedTime;
        // measureTime is inherited from ATDeviceData and filled here from the bed time through
        // formatUtcTime.
        measureTime = formatUtcTime(bedTime);
        // The four durations are unsigned shorts, so they range over 0 to 65535 minutes.
        deepSleepDuration = toUnsignedInt(buffer.getShort());
        lightSleepDuration = toUnsignedInt(buffer.getShort());
        remDuration = toUnsignedInt(buffer.getShort());
        awakeTime = toUnsignedInt(buffer.getShort());
        awakeCount = toUnsignedInt(buffer.get());
        sleepQuality = toUnsignedInt(buffer.get());
        int count = toUnsignedInt(buffer.get());
        // Each segment needs 7 bytes (4 + 2 + 1). The loop ends at count or when fewer remain, so
        // a cut-off packet keeps its whole segments.
        for (int i = 0; i < count && buffer.remaining() >= 7; i++) {
            ATSleepReportItem item = new ATSleepReportItem();
            item.setStartTime(buffer.getInt() & 0xFFFFFFFFL);
            item.setDuration(toUnsignedInt(buffer.getShort()));
            item.setState(toUnsignedInt(buffer.get()));
            // Minutes become seconds, e.g. start 1000 and 30 minutes give an end of 1000 + 1800 =
            // 2800. The 60L keeps the product in long.
            item.setEndTime(item.getStartTime() + item.getDuration() * 60L);
            // Every segment carries the night's bed time, so segments from one packet share a key.
            item.setDateKey(dateUtc);
            reportItems.add(item);
        }
        // Reached only after the full header was read, even if the segments ran short.
        completed = true;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setBedTime(long bedTime) {
        this.bedTime = bedTime;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDateUtc(long dateUtc) {
        this.dateUtc = dateUtc;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setGetupTime(long getupTime) {
        this.getupTime = getupTime;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setRemDuration(int remDuration) {
        this.remDuration = remDuration;
    }

    public void setReportItems(List<ATSleepReportItem> reportItems) {
        this.reportItems = reportItems;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    @Override
    public String toString() {
        return "ATSleepReportData{" +
                "bedTime=" + bedTime +
                ", getupTime=" + getupTime +
                ", deepSleepDuration=" + deepSleepDuration +
                ", lightSleepDuration=" + lightSleepDuration +
                ", remDuration=" + remDuration +
                ", awakeTime=" + awakeTime +
                ", awakeCount=" + awakeCount +
                ", reportItems=" + reportItems +
                '}';
    }
}
