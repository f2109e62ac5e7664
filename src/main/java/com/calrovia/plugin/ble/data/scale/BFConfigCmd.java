package com.calrovia.plugin.ble.data.scale;

/**
 * Wi-Fi provisioning commands. type is the frame type byte: subtype in the high six bits, frame
 * kind (0 control, 1 data) in the low two.
 */
public enum BFConfigCmd {
    Unknown(0xFF),
    NegSecurity((0 << 2) | 1),
    NegSecurityConfirm((1 << 2) | 0);

    private final int type;

    BFConfigCmd(int type) {
        this.type = type;
    }

    /**
     * A type with no constant gives Unknown.
     */
    public static BFConfigCmd toConfigCmd(int type) {
        for (BFConfigCmd cmd : values()) {
            if (cmd.type == type) {
                return cmd;
            }
        }
        return Unknown;
    }

    public int getType() {
        return type;
    }
}
