/*
 * Splits a summary payload into consecutive 74-byte blocks and decodes each one as an ECG data
 * block with no packet attached.
 */
package com.calrovia.plugin.ble.data.ecg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/***
 * 心电概要数据包
 * */
public class BTEcgDataSummary {

    /***
     * 原始数据
     */
    private byte[] srcData;
    /***
     * 按每74字节解析出的心电数据
     * */
    private List<BTEcgData> datas;
    /**
     * 心电参数长度
     */
    private static final int LEN = 74;

    public BTEcgDataSummary(byte[] srcData) {
        this.srcData = srcData;
        this.datas = new ArrayList<>();
        //初始化数据
        if (srcData != null && srcData.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
            int current = 0;
            // The first block is read without a length check; further blocks follow only while a
            // full 74 bytes remain. With 160 bytes, blocks start at 0 and 74, and the last 12
            // bytes are ignored.
            do {
                byte[] bytes = new byte[LEN];
                //读取心电概要数据包
                buffer.get(bytes, 0, bytes.length);
                BTEcgData data = new BTEcgData(null, bytes);
                datas.add(data);
                current += LEN;
            } while (current + LEN <= srcData.length);
        }
    }

    public List<BTEcgData> getDatas() {
        return datas;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public void setDatas(List<BTEcgData> datas) {
        this.datas = datas;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }
}
