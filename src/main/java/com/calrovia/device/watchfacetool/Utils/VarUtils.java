/*
 * Predicates that test whether a template variable key equals one fixed name, with one method per
 * name. Each uses TextUtils.equals, so a null key returns false instead of throwing, and matching
 * is exact and case-sensitive, with no trimming. Only the key is compared: the value paired with
 * it is never read here.
 */
package com.calrovia.device.watchfacetool.Utils;

import android.text.TextUtils;

public abstract class VarUtils {
    //EnableSquareFrame正方形表盘
    public static boolean enableSquareFrame(String key) {
        return TextUtils.equals(key, "EnableSquareFrame");
    }

    //EnableRoundFrame圆形表盘
    public static boolean enableRoundFrame(String key) {
        return TextUtils.equals(key, "EnableRoundFrame");
    }

    //EnableSquareScale正方形刻度
    public static boolean enableSquareScale(String key) {
        return TextUtils.equals(key, "EnableSquareScale");
    }
    //EnableRoundScale圆形刻度
    public static boolean enableRoundScale(String key) {
        return TextUtils.equals(key, "EnableRoundScale");
    }

    //背景颜色 R 红色通道
    public static boolean bgColorRed(String key) {
        // The three background channels are separate keys, so each channel must be tested on its
        // own.
        return TextUtils.equals(key, "BgColorRed");
    }

    //背景颜色 G 绿色通道
    public static boolean bgColorGreen(String key) {
        return TextUtils.equals(key, "BgColorGreen");
    }

    //背景颜色 B 蓝色通道
    public static boolean bgColorBlue(String key) {
        return TextUtils.equals(key, "BgColorBlue");
    }

    //EnableStyle1
    public static boolean style1(String key) {
        // Each style number has its own predicate, and no method maps a key to its number.
        return TextUtils.equals(key, "EnableStyle1");
    }
    //EnableStyle2
    public static boolean style2(String key) {
        return TextUtils.equals(key, "EnableStyle2");
    }
    //EnableStyle3
    public static boolean style3(String key) {
        return TextUtils.equals(key, "EnableStyle3");
    }
    //EnableStyle4
    public static boolean style4(String key) {
        return TextUtils.equals(key, "EnableStyle4");
    }
    //EnableStyle5
    public static boolean style5(String key) {
        return TextUtils.equals(key, "EnableStyle5");
    }
    //EnableStyle6
    public static boolean style6(String key) {
        return TextUtils.equals(key, "EnableStyle6");
    }
    //EnableStyle7
    public static boolean style7(String key) {
        return TextUtils.equals(key, "EnableStyle7");
    }
    //显示步数
    public static boolean step(String key) {
        return TextUtils.equals(key, "EnableStep");
    }

    //显示天气
    public static boolean weater(String key) {
        return TextUtils.equals(key, "EnableWeather");
    }

    /**
     * Compares against EnableClockHand, so a key that differs in case or has extra spaces does not
     * match.
     */
    public static boolean clockHand(String key) {
        return TextUtils.equals(key, "EnableClockHand");
    }

    //文本颜色 R 红色通道
    public static boolean txtColorRed(String key) {
        return TextUtils.equals(key, "TextColorRed");
    }

    //文本颜色 G 绿色通道
    public static boolean txtColorGreen(String key) {
        return TextUtils.equals(key, "TextColorGreen");
    }

    //文本颜色 B 蓝色通道
    public static boolean txtColorBlue(String key) {
        return TextUtils.equals(key, "TextColorBlue");
    }

    //是否实心数字
    public static boolean soild(String key) {
        return TextUtils.equals(key, "EnableNumSolid");
    }

    //是否空心数字
    public static boolean hollow(String key) {
        return TextUtils.equals(key, "EnableNumHollow");
    }



}
