/*
 * Lists protocol kinds as plain enum constants that carry no values; Unknown is declared first, so
 * its ordinal is zero.
 */
package com.calrovia.plugin.ble.data;

public enum LSProtocolType {
    Unknown, // 未知
    A2,
    A3, 
    Universal,
    A4,
    Kitchen,
    BPMStart,
    A3_1,
    A5,
    WechatActivityTracker,
    WechatCallAT,
    WechatScale,
    WechatGlucoseMeter,
    Upgrade,
    UpgradeOfApollo,
    A3_3,
    A6,
    Wechat, Standard, OP, BloodGlucoseMeter, Blufi, Ecg, Hw, Cavo, CavoDfu,Test;
}
