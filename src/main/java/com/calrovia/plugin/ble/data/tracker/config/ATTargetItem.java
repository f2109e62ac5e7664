/*
 * Models a goal setting made of an on/off state, an ATEncourageType goal kind and an integer goal
 * value. The values are either given directly or decoded from a 7-byte big-endian record. It is
 * not an ATConfigItem and has no encoding of its own.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATTargetItem {

    // 开关：1-打开，0-关闭
    private boolean state;

    // 目标类型
    private ATEncourageType type;

    // 目标值
    private int value;

    /**
     * State is not set here, so it stays false until setState is called.
     */
    public ATTargetItem(ATEncourageType type, int value) {
        this.type = type;
        this.value = value;
    }

    /*
     * [0-0]-开关状态：1-打开，0-关闭
     *
     * [1-2]-目标类型
     *
     * [3-6]-目标值
     * */
    public ATTargetItem(byte[] dataBuf) {
        if (dataBuf != null) {
            try {
                // Input shorter than 7 bytes is ignored entirely, which leaves state false and
                // type null. Bytes past index 6 are never read.
                if (dataBuf.length >= 7) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(dataBuf).order(ByteOrder.BIG_ENDIAN);
                    this.state = ByteUtils.toUnsigned(byteBuffer.get()) == 1;
                    // The 2-byte type is read unsigned before the lookup, so 0xFFFF arrives as
                    // 65535 rather than -1.
                    this.type = ATEncourageType.parseTargetType(ByteUtils.toUnsigned(byteBuffer.getShort()));
                    // The goal value is a signed 4-byte int, so a record with the top bit set
                    // yields a negative value.
                    this.value = byteBuffer.getInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ATEncourageType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(ATEncourageType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATTargetItem{" +
                ", state=" + state +
                ", type=" + type +
                ", value=" + value +
                '}';
    }
}
