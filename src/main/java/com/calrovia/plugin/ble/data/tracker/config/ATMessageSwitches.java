/*
 * Decodes the device's message reminder switches from a payload of two-byte pairs. The first byte
 * of each pair is an index mapped through ATMessageRemindType.getMessageRemindCmd, and the second
 * is a state. The result is the items list, and the class has no encoded form.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType;
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒开关
 */
public class ATMessageSwitches extends ATConfigItem {
    private List<ATMessageItem> items;

    public ATMessageSwitches(byte[] datas)
    {
        this.type = ATSettingTag.Remind.getValue();
        // items is created before the data check, so null or empty input yields an empty list
        // rather than null.
        items=new ArrayList<>();
        if (datas != null && datas.length > 0)
        {
            ByteBuffer byteBuffer = ByteBuffer.wrap(datas).order(ByteOrder.BIG_ENDIAN);
            do{

               int index= ByteUtils.toUnsigned(byteBuffer.get());
               int state=ByteUtils.toUnsigned(byteBuffer.get());
               // A state of 1 means on; 0, 2 or any other value means off.
               ATMessageItem item=new ATMessageItem(state==1?true:false, ATMessageRemindType.getMessageRemindCmd(index));
               items.add(item);

            }while ((byteBuffer.position()+2) <= datas.length);
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public List<ATMessageItem> getItems() {
        return items;
    }

    public void setItems(List<ATMessageItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATMessageSwitches{" +
                "items=" + items +
                '}';
    }
}
