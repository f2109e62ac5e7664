/*
 * Groups heart-rate and temperature entries that callers supply through the getters and setters.
 * Its parse method decodes nothing.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.util.ArrayList;
import java.util.List;

public class ATHeartRateSummary extends ATDeviceData {

    /**
     * Both lists start empty, and the getters return these instances, so callers can add to them
     * in place. A setter replaces the instance, and setting null makes the matching getter return
     * null.
     */
    private List<ATHeartRateData> heartRates = new ArrayList<>();
    private List<ATTemperatureData> temperatures = new ArrayList<>();

    public ATHeartRateSummary(byte[] srcData) {
        super(srcData);
    }

    public List<ATHeartRateData> getHeartRates() {
        return heartRates;
    }

    public List<ATTemperatureData> getTemperatures() {
        return temperatures;
    }

    @Override
    public void parse(byte[] srcData) {
    }

    public void setHeartRates(List<ATHeartRateData> heartRates) {
        this.heartRates = heartRates;
    }

    public void setTemperatures(List<ATTemperatureData> temperatures) {
        this.temperatures = temperatures;
    }

    @Override
    public String toString() {
        return "ATHeartRateSummary{" +
                ", heartRates=" + heartRates +
                ", temperatures=" + temperatures +
                '}';
    }

}
