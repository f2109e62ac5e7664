/*
 * Builds the packet that switches one device function on or off, and picks between two wire
 * formats by isNewTracker. For new trackers only ScreenPowerOn is encoded: a small config record
 * is wrapped in an ATCavoSetting, and that setting's message key is cached in msgKey. Every other
 * type yields null on this path. Older trackers get a 10-byte packet made of the command byte, the
 * type's code, and seven data bytes whose last byte holds the enable bit. For new trackers,
 * getMsgKey only returns a meaningful key after encodeCmdBytes has run.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 功能设置项，心率采集开关，屏幕常亮开关
 */
public class ATFunctionSetting extends LSDeviceSyncSetting {

    /**
     * 功能类型
     */
    private ATFunctionType type;

    /**
     * 是否开启功能
     */
    private boolean enable;

    /**
     * The private no-arg constructor means instances come only from the public constructor, which
     * takes an enable flag and a type.
     */
    private ATFunctionSetting(){}

    public ATFunctionSetting(boolean enable, ATFunctionType type){
        this.type = type;
        this.enable = enable;
    }

    @Override
    public int getCmd() {
        this.cmd = 0xAD;
        return this.cmd;
    }

    @Override
    public String getMsgKey() {
        // On new trackers msgKey is set only inside encodeCmdBytes, so calling this first returns
        // whatever msgKey held before.
        if(isNewTracker())
            return msgKey;

        return super.getMsgKey();
    }


    //单位间距为 0x0100
    //SetHeartRateCollect = 0x0100,		//心率采集
    //SetScreenPowerOn = 0x0200, 			//C97屏幕常亮 单位间距为 0x0100
    //SetSportMode = 0x0300, 				//C97运动模式 单位间距为 0x0100
    //SetLowPowerAlarm = 0x0400,			//低电提示
    //SetDisplayStyle = 0x0500,				//滚动显示
    //SetInComingCallRemind = 0x0800,		//来电提醒
    //SetMessageRemind = 0x1000,			//其它消息提醒

    @Override
    public byte[] encodeCmdBytes() {
        if(isNewTracker()){
            //< Byte 0 > <ATCavoCmd>
            //< Byte 1-2> 0x0001 < 一共将一个 Byte 设置项>
            //< Byte 3 > 0x01 < 屏幕打开> or 0x00 < 屏幕关闭>
            if (ATFunctionType.ScreenPowerOn == type) {
                // The record is the config command byte, a big-endian short count of 1, then 1 or
                // 0 for on or off. The buffer allocates 20 bytes, and the copy trims it to the 4
                // written.
                ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
                buffer.put((byte) ATCavoConfigCmd.SetScreenPowerOn.getValue());
                buffer.putShort((short) 1);
                buffer.put((byte) (enable ? 1 : 0));

                byte[] cmdArray = Arrays.copyOf(buffer.array(), buffer.position());
                ATCavoSetting cavoSetting = new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), cmdArray);
                // The device MAC is copied onto the wrapper before its message key is read.
                cavoSetting.setDeviceMac(getDeviceMac());
                msgKey = cavoSetting.getMsgKey();
                return cavoSetting.encodeCmdBytes();
            }
            return null;
        }

        // Legacy layout: byte 0 is the command 0xAD, then the bytes ByteUtils.shortToBytes gives
        // for the type's code, then the seven data bytes.
        byte[] cmdBytes = new byte[10];
        cmdBytes[0] = (byte)getCmd();
        int offset = 1;
        byte[] bytes = ByteUtils.shortToBytes((short)getType().command);
        System.arraycopy(bytes,0,cmdBytes,offset,bytes.length);
        offset+=bytes.length;

        // Only dataBytes[6] is ever set, one bit per type: HeartbeatDataCollect 1, ScreenPowerOn
        // 2, ManualExerciseMode 4, LowBatteryReminder 8, ScrollDisplay 16. An enabled
        // ScrollDisplay gives 0x10, while a disabled flag or any other type leaves all seven bytes
        // zero.
        byte[] dataBytes = new byte[7];
        if(getType()== ATFunctionType.ScreenPowerOn)
            dataBytes[6] |= isEnable()?2:0;
        if(getType()== ATFunctionType.ManualExerciseMode)
            dataBytes[6] |= isEnable()?4:0;
        if(getType()== ATFunctionType.LowBatteryReminder)
            dataBytes[6] |= isEnable()?8:0;
        if(getType()== ATFunctionType.HeartbeatDataCollect)
            dataBytes[6] |= isEnable()?1:0;
        if(getType()== ATFunctionType.ScrollDisplay)
            dataBytes[6] |= isEnable()?16:0;

        System.arraycopy(dataBytes,0,cmdBytes,offset,dataBytes.length);
        return cmdBytes;
    }

    public ATFunctionType getType() {
        return type;
    }

    public void setType(ATFunctionType type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


}
