package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Message types the watch can be told to show; All switches every type at once.
 */
public enum ATMessageRemindType {
    All(0),
    IncomingCall(1),
    QQ(2),
    Wechat(3),
    Sms(4),
    Line(5),
    Twitter(6),
    FaceBook(7),
    Messenger(8),
    WhatsApp(9),
    LinkedIn(10),
    Instagram(11),
    Skype(12),
    Viber(13),
    Kakao(14),
    VK(15),
    Tiktok(16),
    Gmail(17),
    Dingding(18),
    WorkWechat(19),
    Other(20);

    private final int value;

    ATMessageRemindType(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Other.
     */
    public static ATMessageRemindType getMessageRemindCmd(int value) {
        for (ATMessageRemindType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Other;
    }

    public int getValue() {
        return value;
    }
}
