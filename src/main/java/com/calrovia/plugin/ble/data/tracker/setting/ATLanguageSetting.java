/*
 * Holds a language tag and encodes it as the two-byte A5 language command, mapping the tag to a
 * device code through ATLanguage at encode time.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Watch language. A5 layout: cmd 0x75, ATLanguage value (1); an unknown tag sends Chinese.
 */
public class ATLanguageSetting extends LSDeviceSyncSetting {

    private String language;

    public ATLanguageSetting(String language) {
        this.language = language;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ATLanguage item = ATLanguage.parseLanguage(language);
        // Tags match ignoring case, so "EN" sends 0x02; "fr" or null finds nothing and sends
        // ChineseCN's 0x01.
        return new byte[]{(byte) getCmd(), (byte) (item == null ? ATLanguage.ChineseCN : item).getValue()};
    }

    @Override
    public int getCmd() {
        this.cmd = 0x75;
        return this.cmd;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "ATLanguageSetting{" + "language='" + language + '\'' + '}';
    }
}
