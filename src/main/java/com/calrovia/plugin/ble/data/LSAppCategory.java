package com.calrovia.plugin.ble.data;

/**
 * App a pushed message belongs to. Names match ATMessageRemindType names, ignoring case.
 */
public enum LSAppCategory {
    Unknown(-1),
    Other(0),
    IncomingCall(1),
    Sms(2),
    QQ(3),
    Wechat(4),
    Messenger(5),
    WhatsApp(6),
    Twitter(7),
    Facebook(8),
    Line(9),
    Instagram(10),
    LinkedIn(11),
    Skype(12),
    Gmail(13),
    Viber(14),
    Calendar(15),
    VK(16),
    KaKao(17),
    Zhifubao(18),
    Dingding(19),
    WorkWechat(20);

    private final int value;

    LSAppCategory(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Unknown.
     */
    public static LSAppCategory getMessageID(int value) {
        for (LSAppCategory category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
