/*
 * Holds a list of ATExerciseData entries that callers fill through getItems or setItems. Its parse
 * method decodes nothing.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise data summary Bean.
 */
public class ATExerciseSummary extends ATDeviceData {

    /**
     * The list starts empty, and getItems returns this same instance, so items added through it
     * are kept.
     */
    private List<ATExerciseData> items = new ArrayList<>();

    public ATExerciseSummary(byte[] srcData) {
        super(srcData);
    }

    public List<ATExerciseData> getItems() {
        return items;
    }

    @Override
    public void parse(byte[] srcData) {
    }

    public void setItems(List<ATExerciseData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATExerciseSummary{" +
                "items=" + items +
                '}';
    }

}
