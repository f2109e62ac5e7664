package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Watch languages: the device's code and the language tag the app stores.
 */
public enum ATLanguage {
    ChineseCN(0x01, "zh-CN"),
    English(0x02, "en");

    private final int value;
    private final String language;

    ATLanguage(int value, String language) {
        this.value = value;
        this.language = language;
    }

    /**
     * A device code with no constant gives null.
     */
    public static ATLanguage getLanguage(int value) {
        for (ATLanguage language : values()) {
            if (language.value == value) {
                return language;
            }
        }
        return null;
    }

    /**
     * A language tag with no constant, or null, gives null.
     */
    public static ATLanguage parseLanguage(String language) {
        for (ATLanguage item : values()) {
            if (item.language.equalsIgnoreCase(language)) {
                return item;
            }
        }
        return null;
    }

    public String getLanguage() {
        return language;
    }

    public int getValue() {
        return value;
    }
}
