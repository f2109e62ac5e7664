/*
 * Decodes one Cavo frame body into a control command, a sub-command, a length-bounded payload and,
 * for one-byte payloads, a boolean state. All parsing happens once in the constructor. The getters
 * only expose what it produced, and isResponse combines the control command and sub-command to
 * classify the frame.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoDataCmd;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CavoPayload extends IDeviceData {

    private ATCavoControlCmd controlCmd;
    private int subCmd;
    private byte[] payload;
    private int payloadLength;
    private boolean state;

    public CavoPayload(byte[] bytes) {
        // Stays Unknown, with subCmd 0 and a null payload, when the input is null or shorter than
        // the header.
        this.controlCmd = ATCavoControlCmd.Unknown;
        if (null != bytes && bytes.length >= 5) {
            ByteBuffer framePayload = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            this.controlCmd = ATCavoControlCmd.getCmd(ByteUtils.unsignedByte(framePayload.get()));
            // The second header byte is read past and not kept.
            framePayload.get();
            this.subCmd = ByteUtils.unsignedByte(framePayload.get());
            // Header bytes 3 and 4 form a big-endian value, so the length ranges from 0 to 511.
            // For example, 0x02 0x05 gives 0x0205 & 0x1FF = 5.
            payloadLength = ByteUtils.unsignedShort((short) (ByteUtils.unsignedShort(framePayload.getShort()) & 0x01ff)); //只保留低9位作为长度
            // Frames with fewer than 5 header bytes are not parsed, and a length larger than what
            // remains leaves the payload unset.
            if (payloadLength > 0 && payloadLength <= framePayload.remaining()) {
                payload = new byte[payloadLength];
                framePayload.get(payload, 0, payloadLength);

                if (payload.length == 1) {
                    int i = ByteUtils.unsignedByte(payload[0]);
                    // A single payload byte of 0 means state true and any other value means false.
                    // Longer or missing payloads leave state false.
                    state = i == 0;
                }
            }
        }
    }

    public boolean getState() {
        return this.state;
    }


    public ATCavoControlCmd getControlCmd() {
        return controlCmd;
    }

    public int getSubCmd() {
        return subCmd;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Setting frames always count as responses, Exercise frames count only for the two response
     * sub-commands, and any other control command does not.
     */
    public boolean isResponse() {
        if (controlCmd == ATCavoControlCmd.Exercise) {
            ATCavoDataCmd cmd = ATCavoDataCmd.getCmd(subCmd);
            if (cmd == ATCavoDataCmd.RespContinuousSpo2 || cmd == ATCavoDataCmd.RespHeartRateSwitch) {
                return true;
            }
        } else if (controlCmd == ATCavoControlCmd.Setting) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "CavoPayload{" +
                ", controlCmd=" + controlCmd +
                ", subCmd=" + subCmd +
                ", payload=" + ByteUtils.toHexString(payload) +
                ", state=" + state +
                ", len=" + payloadLength + '}';
    }
}
