/*
 * Maps the one-byte rate code in ECG packet headers to a channel count and a sampling rate: the
 * high nibble selects 125, 250, 500 or 1000 Hz, and the low nibble selects single, three or eight
 * channels.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

public enum SampleRate {
    Unknown(0x00),
    SingleChannel125Hz(0x01),
    ThreeChannel125Hz(0x02),
    EightChannel125Hz(0x03),

    SingleChannel250Hz(0x11),
    ThreeChannel250Hz(0x12),
    EightChannel250Hz(0x13),

    SingleChannel500Hz(0x21),
    ThreeChannel500Hz(0x22),
    EightChannel500Hz(0x23),

    SingleChannel1000Hz(0x31),
    ThreeChannel1000Hz(0x32),
    EightChannel1000Hz(0x33);

    private int code;

    SampleRate(int code) {
        this.code = code;
    }

    /**
     * A linear search; any unlisted code, like code 0, gives Unknown, which the parser treats as
     * not a header.
     */
    public static SampleRate fromCode(int code) {
        for (SampleRate sr : SampleRate.values()) {
            if (sr.getCode() == code) {
                return sr;
            }
        }
        return Unknown;
    }

    public int getCode() {
        return code;
    }
}
