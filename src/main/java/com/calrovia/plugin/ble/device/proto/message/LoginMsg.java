/*
 * Handles the login exchange. Bytes from the device are decoded into a 6-byte verify code, a user
 * number and a battery level. The outgoing form, built by the three-argument constructor, sends a
 * verify code back with the login result and working state in a single frame.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class LoginMsg extends ScaleMsg{

    private int workingState;// 工作状态
    private byte[] verifyCode;// 校验码

    private int userNumber;// 用户编号
    private int battery;// 电量

    private boolean loginState;

    public LoginMsg(int workingState,byte[] verifyCode,boolean loginState) {
        super(null);
        this.cmd = 8;
        this.workingState =workingState;
        this.verifyCode =verifyCode;
        this.loginState = loginState;
    }

    public LoginMsg(byte[] rawData) {
        super(rawData);
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    /**
     * The layout is command (2), login flag (1), verifyCode, working state (1) and a fixed byte.
     * verifyCode must be non-null and at most 15 bytes to fit the 20-byte buffer, so a 6-byte code
     * gives an 11-byte body.
     */
    public byte[] encode(byte[] secretKey) {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( (short)cmd );

        buffer.put((byte)(loginState?0x01: 0x00));
        buffer.put(verifyCode);

        buffer.put( (byte)workingState );
        buffer.put( (byte)0x02);
        //截取已写入的内容
        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(body);
        packet.setFrameCount(1);
        return packet.encode(secretKey);
    }

    public int getUserNumber() {
        return userNumber;
    }

    @Override
    public void decode(byte[] content) {
        ByteBuffer buffer = ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN);

        // Each read checks only its own length. With fewer than 6 bytes, verifyCode stays null and
        // the user number and battery are read from bytes 0 and 1 instead.
        if (buffer.position() + 6 <= content.length) {
            verifyCode = new byte[6];
            buffer.get(verifyCode, 0, verifyCode.length);
        }

        if (buffer.position() + 1 <= content.length) {
            userNumber = toUnsigned(buffer.get());
        }

        if (buffer.position() + 1 <= content.length) {
            battery = toUnsigned(buffer.get());
        }
    }

    public byte[] getVerifyCode() {
        return verifyCode;
    }

    @Override
    public String toString() {
        return "A6LoginMsg{" +
                "cmd=" + cmd +
                ", workingState=" + workingState +
                ", verifyCode='" + ByteUtils.toHexString(verifyCode) + '\'' +
                ", userNumber=" + userNumber +
                ", battery=" + battery +
                ", loginState=" + loginState +
                '}';
    }
}
