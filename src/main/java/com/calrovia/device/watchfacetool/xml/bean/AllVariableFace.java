/*
 * Holds the values that a watch-face XML's INT variables take: background and text colours, frame
 * and scale shape flags, seven position-style flags, and the step, weater, hand and fill flags. It
 * writes the matching value into each Int element's Value attribute. Setters such as setShape,
 * setPositionStyle and setBgColor turn choices into 0/1 flags or 0–255 channel values.
 * Variable.parse then calls updateXml once for each named Int element.
 */
package com.calrovia.device.watchfacetool.xml.bean;

import android.graphics.Color;

import com.calrovia.device.watchfacetool.Utils.LogUtils;
import com.calrovia.device.watchfacetool.Utils.VarUtils;

import org.w3c.dom.Element;

public class AllVariableFace extends Variable {
    //背景色
    public int bgGreen;
    public int bgBlue;
    public int bgRed;
    //正方形框
    public int squareFrame;
    //圆框
    public int roundFrame;
    //正方形配图
    public int squareScale;
    //圆形配图
    public int roundScale;
    //图标位置样式
    public int style1;
    public int style2;
    public int style3;
    public int style4;
    public int style5;
    public int style6;
    public int style7;
    //是否含步数
    public int step;
    public int weater;
    public int clockHand;//是否支持彩色指针
    //text
    public int tvRed = -1;
    public int tvGreen = -1;
    public int tvBlue = -1;

    public int solid;//1为实心
    public int hollow;//1为空心


    @Override
    public void updateXml(Element node) {
        //根据Name属性判断更新哪个值，文字颜色未设置(<0)时不写入
        int resultValue = 0;
        final String name = node.getAttribute("Name");//属性名
        // Every predicate is checked in turn, and a later match overwrites resultValue. A Name
        // that matches none of them keeps 0 and still gets Value written as "0".
        if (VarUtils.enableSquareFrame(name)) resultValue = squareFrame;
        if (VarUtils.enableRoundFrame(name)) resultValue = roundFrame;
        if (VarUtils.enableSquareScale(name)) resultValue = squareScale;
        if (VarUtils.enableRoundScale(name)) resultValue = roundScale;
        if (VarUtils.bgColorGreen(name)) resultValue = bgGreen;
        if (VarUtils.bgColorBlue(name)) resultValue = bgBlue;
        if (VarUtils.bgColorRed(name)) resultValue = bgRed;
        if (VarUtils.style1(name)) resultValue = style1;
        if (VarUtils.style2(name)) resultValue = style2;
        if (VarUtils.style3(name)) resultValue = style3;
        if (VarUtils.style4(name)) resultValue = style4;
        if (VarUtils.style5(name)) resultValue = style5;
        if (VarUtils.style6(name)) resultValue = style6;
        if (VarUtils.style7(name)) resultValue = style7;
        if (VarUtils.step(name)) resultValue = step;
        if (VarUtils.weater(name)) resultValue = weater;
        if (VarUtils.clockHand(name)) resultValue = clockHand;
        // Only the three text-colour checks can clear isSet. The blue check clears it when the
        // value is negative but never sets it back, while the green and red checks assign it
        // outright.
        boolean isSet = true;
        if (VarUtils.txtColorBlue(name)) {
            if (tvBlue < 0)
                isSet = false;
            resultValue = tvBlue;
        }
        if (VarUtils.txtColorGreen(name)) {
            isSet = tvGreen >= 0;
            resultValue = tvGreen;
        }
        if (VarUtils.txtColorRed(name)) {
            isSet = tvRed >= 0;
            resultValue = tvRed;
        }
        if (VarUtils.soild(name)) resultValue = solid;
        if (VarUtils.hollow(name)) resultValue = hollow;
        // With the -1 defaults, an untouched text channel keeps its existing Value, yet the log
        // line below still runs and reports -1.
        if (isSet)
            node.setAttribute("Value", resultValue + "");
        LogUtils.i(TAG, "setAttribute | " + name + "=" + resultValue);
    }

    /**
     * @param color 背景色
     */
    public void setBgColor(int color) {
        // Splits an ARGB int into 0–255 channels and drops alpha; for example, 0xFF336699 gives
        // red 51, green 102 and blue 153.
        bgBlue = Color.blue(color);
        bgGreen = Color.green(color);
        bgRed = Color.red(color);
    }

    /**
     * @param color 字体颜色
     */
    public void setTextColor(int color) {
        // After this call all three text channels are non-negative, so updateXml starts writing
        // them.
        tvBlue = Color.blue(color);
        tvGreen = Color.green(color);
        tvRed = Color.red(color);
    }

    @Override
    public String toString() {
        return "AllVariableFace{" +
                "bgGreen=" + bgGreen +
                ", bgBlue=" + bgBlue +
                ", bgRed=" + bgRed +
                ", squareFrame=" + squareFrame +
                ", roundFrame=" + roundFrame +
                ", squareScale=" + squareScale +
                ", roundScale=" + roundScale +
                ", style1=" + style1 +
                ", style2=" + style2 +
                ", style3=" + style3 +
                ", style4=" + style4 +
                ", style5=" + style5 +
                ", style6=" + style6 +
                ", style7=" + style7 +
                ", step=" + step +
                ", weater=" + weater +
                ", clockHand=" + clockHand +
                ", tvRed=" + tvRed +
                ", tvGreen=" + tvGreen +
                ", tvBlue=" + tvBlue +
                ", solid=" + solid +
                ", hollow=" + hollow +
                '}';
    }

    /**
     * @param isAirCore true为空心，false为实心
     */
    public void setAirCore(boolean isAirCore) {
        // Only one flag is set to 1 and neither is cleared, so a later call with the other value
        // leaves both solid and hollow at 1.
        if (isAirCore) {
            this.hollow = 1;
        } else {
            this.solid = 1;
        }
    }

    public void setColorHand(int r) {
        // Any positive r turns coloured hands on; zero or a negative value turns them off.
        if (r > 0) {
            this.clockHand = 1;
        } else {
            this.clockHand = 0;
        }
    }

    /**
     * @param position 0-6，对应style1-style7
     */
    public void setPositionStyle(int position) {
        // A position outside 0–6 changes nothing, and a style set by an earlier call stays at 1.
        if (position == 0) {
            style1 = 1;
        } else if (position == 1) {
            style2 = 1;
        } else if (position == 2) {
            style3 = 1;
        } else if (position == 3) {
            style4 = 1;
        } else if (position == 4) {
            style5 = 1;
        } else if (position == 5) {
            style6 = 1;
        } else if (position == 6) {
            style7 = 1;
        }
    }

    public void setShape(int shape, boolean scale) {
        // All four shape flags are cleared first, so at most one of them is 1 afterwards. Shape 1
        // is round, 2 is square, and any other value leaves all four at 0; for example,
        // setShape(2, true) sets only squareScale.
        roundFrame = 0;
        roundScale = 0;
        squareFrame = 0;
        squareScale = 0;
        if (shape == 1) {
            if (scale) {
                roundScale = 1;
            } else {
                roundFrame = 1;
            }
        } else if (shape == 2) {
            if (scale) {
                squareScale = 1;
            } else {
                squareFrame = 1;
            }
        }
    }


}
