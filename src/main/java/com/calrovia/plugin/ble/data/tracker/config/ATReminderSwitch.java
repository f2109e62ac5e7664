/*
 * Represents one reminder setting identified by an ATSettingTag, holding an on/off state and an
 * int value. It can be built from a tag with either a state or a value, or decoded from a type
 * code and a payload. encodeCmdBytes sends three bytes: the type, a length of 1, and 1 or 0 for
 * state. value is stored and exposed but is never written into the encoded command.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATReminderSwitch extends ATConfigItem {

    private ATSettingTag tag;
    private boolean state;
    private int value;

    /**
     * state stays false here, so encoding an object built this way sends 0 in the last byte
     * whatever value holds.
     */
    public ATReminderSwitch(ATSettingTag tag,int value)
    {
        this.type=tag.getValue();
        this.value=value;
        this.tag=tag;
    }

    public ATReminderSwitch(ATSettingTag tag,boolean state)
    {
        this.type=tag.getValue();
        this.state=state;
        this.tag=tag;
    }

    public ATReminderSwitch(int type,byte[] datas)
    {
        // tag and type are set before the data check, so they are kept even when the payload is
        // null or empty.
        this.tag=ATSettingTag.getTag(type);
        this.type=type;
        if (datas != null && datas.length > 0) {
            try
            {
                ByteBuffer byteBuffer = ByteBuffer.wrap(datas).order(ByteOrder.BIG_ENDIAN);
                // Only the first byte is read; 1 means on and any other value means off.
                state= ByteUtils.toUnsigned(byteBuffer.get())==1?true:false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        byteBuffer.put((byte) 1);
        byteBuffer.put((byte) (state?1:0));
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public ATSettingTag getTag() {
        return tag;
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

    public void setTag(ATSettingTag tag) {
        this.tag = tag;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATReminderSwitch{" +
                ", tag=" + tag +
                ", state=" + state +
                ", value=" + value +
                '}';
    }
}
