/*
 * Numeric app codes that ATCavoMessage writes as the category byte of a notification frame; each
 * constant carries the code returned by getValue, and Other (0) is the fallback.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoAppType {
    Other(0),
    QQ(1),
    Wechat(2),
    Tim(3),
    SMS(4),
    Gmail(5),
    DingTalk(6),
    WorkWechat(7),
    Line(8),
    Twitter(9),
    Facebook(10),
    Messenger(11),
    WhatsApp(12),
    Linkedln(13),
    Instagram(14),
    Skype(15),
    Viber(16),
    KakaoTalk(17),
    VK(18),
    Alipay(19),
    Lianjia(20),
    Beike(21),
    Link(22),
    Mail(23),
    Calendar(24),
    ;

    private int value;

    private ATCavoAppType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
