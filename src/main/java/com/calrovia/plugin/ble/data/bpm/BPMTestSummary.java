/*
 * Decodes a monitor's reply to an app-side configuration or test command. Byte 0 selects the
 * BPMTestType and byte 1 is the response code. BindState or Login replies then carry a length byte
 * and six key bytes, which become a hex bind key and a bind flag. PhoneMac replies carry six bytes
 * that become a hex phone MAC. Any parse exception is caught and printed, so a short packet leaves
 * the later fields at null or false, and checkBindKey then compares a caller's key against
 * whatever key was decoded.
 */
package com.calrovia.plugin.ble.data.bpm;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 血压计APP端配置响应结果
 */

public class BPMTestSummary extends IDeviceData {

    /**
     * 配置类型
     */
    private BPMTestType configType;
    /**
     * 响应码
     */
    private int respCode;

    public BPMTestSummary(byte[] data) {
        // srcData is kept even when data is null or empty, in which case every parsed field stays
        // at its default.
        this.srcData = data;
        if (data != null && data.length > 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                int type = toUnsignedInt(buffer.get());
                this.configType = BPMTestType.getConfigType(type);
                respCode = toUnsignedInt(buffer.get());
                if (configType == BPMTestType.BindState || configType == BPMTestType.Login) {
                    int len = toUnsignedInt(buffer.get());
                    // After three single-byte reads the position is 3, so this test reduces to len
                    // <= data.length. For example, a 9-byte packet with len 6 passes (6 <= 9) and
                    // supplies all six key bytes. A 5-byte packet with len 5 also passes, but the
                    // six-byte read below then throws BufferUnderflowException, which the catch
                    // absorbs, leaving bindKey null.
                    if ((buffer.position() - 3 + len) <= data.length) {
                        byte[] bindKeyBytes = new byte[6];
                        buffer.get(bindKeyBytes, 0, bindKeyBytes.length);
                        // The six raw bytes become a 12-character hex string via ByteUtils.
                        bindKey = ByteUtils.toHexString(bindKeyBytes);//密钥
                        bindState = true;
                        if (bindKey.equalsIgnoreCase("000000000000")) {//解码后如果是"000000000000"为解绑成功
                            bindState = false;
                        }
                    }
                } else if (configType == BPMTestType.PhoneMac) {
                    int len = toUnsignedInt(buffer.get());
                    if ((buffer.position() - 3 + len) <= data.length) {
                        byte[] bindKeyBytes = new byte[6];
                        buffer.get(bindKeyBytes, 0, bindKeyBytes.length);
                        phoneMac = ByteUtils.toHexString(bindKeyBytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定的密钥，解码后如果是"000000000000"为解绑成功
     */
    private String bindKey;

    /**
     * 绑定/解绑状态,true:绑定，false:解绑
     */
    private boolean bindState;

    private String phoneMac;

    /**
     * 快速校验bindKey
     */
    public boolean checkBindKey(String bindKey) {
        // Returns false if either key is null or empty, so a reply that never decoded a key
        // matches nothing; otherwise the two hex strings compare case-insensitively.
        if (TextUtils.isEmpty(bindKey) || TextUtils.isEmpty(this.bindKey)) {
            return false;
        }
        return (bindKey.equalsIgnoreCase(this.bindKey));
    }

    public String getBindKey() {
        return bindKey;
    }

    public BPMTestType getConfigType() {
        return configType;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public int getRespCode() {
        return respCode;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public void setConfigType(BPMTestType configType) {
        this.configType = configType;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    @Override
    public String toString() {
        // phoneMac is not included in this string.
        return "BPMConfigSummary{" +
                ", configType=" + configType +
                ", respCode=" + respCode +
                ", bindKey='" + bindKey + '\'' +
                ", bindState=" + bindState +
                '}';
    }


}
