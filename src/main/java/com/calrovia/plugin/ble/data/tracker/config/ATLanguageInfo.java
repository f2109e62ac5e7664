/*
 * Decodes the device's language setting from the first byte of a payload into an ATLanguage. It
 * has no encoded form, so countOfItem is 0 and encodeCmdBytes returns an empty array.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATLanguage;
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * 语言设置
 */
public class ATLanguageInfo extends ATConfigItem {
    private ATLanguage language;

    /**
     * Sets neither type nor language; setLanguage is the only way to fill this instance.
     */
    public ATLanguageInfo()
    {

    }

    public ATLanguageInfo(byte[] datas)
    {
        this.type = ATSettingTag.Language.getValue();
        if(datas!=null&&datas.length>0)
        {
            // Only the first byte is read, and any further bytes are ignored.
            this.language=ATLanguage.getLanguage(ByteUtils.toUnsigned(datas[0]));
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public ATLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ATLanguage language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "ATLanguageInfo{" +
                ", type=" + this.type+
                ", language=" + language +
                '}';
    }
}
