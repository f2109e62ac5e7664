package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * A5 协议中手机发给设备的命令体（命令字节在前），由 A5ProtoDecoder.encodePackage 组帧。
 * 对设备命令 X 的专门应答使用命令 X ^ 0x80；其余应答用通用应答 0x00。
 * 协议版本号由帧携带，这里的 version 参数不写入命令体。
 */
public final class A5PacketBuilder {

    public static final int RESPONSE_COMMAND = 0x00;

    private A5PacketBuilder() {
    }

    public static int replyCommand(int deviceCommand) {
        return (deviceCommand ^ 0x80) & 0xFF;
    }

    private static int parseHexByte(String hex, int fallback) {
        int value = A5ProtoDecoder.parsePackageCommand(hex);
        return value == 255 && !"FF".equalsIgnoreCase(hex) ? fallback : value;
    }

    /**
     * Generic reply: 0x00 | command | status, e.g. ("01", "26") gives 00 26 01.
     */
    public static byte[] encodeResponse(String status, String command) {
        return new byte[]{RESPONSE_COMMAND, (byte) parseHexByte(command, 0), (byte) parseHexByte(status, 0)};
    }

    public static byte[] buildResponse(String status, String command) {
        return encodeResponse(status, command);
    }

    public static byte[] encodeCommandResponse(String status, String command) {
        return encodeResponse(status, command);
    }

    /**
     * Reply to the login: 0x02 | status.
     */
    public static byte[] encodeLoginResponse(String status, String version) {
        return new byte[]{A5ProtoDecoder.LOGIN_RESPONSE_COMMAND, (byte) parseHexByte(status, 0)};
    }

    public static byte[] buildLoginResponse(String status, String version) {
        return encodeLoginResponse(status, version);
    }

    public static byte[] encodeAuthResponse(String status, String version) {
        return encodeLoginResponse(status, version);
    }

    /**
     * Reply to the login while pairing: 0x02 | 0x01 | pair mode.
     */
    public static byte[] encodeAuthResponse(String version, int pairMode) {
        return new byte[]{A5ProtoDecoder.LOGIN_RESPONSE_COMMAND, 0x01, (byte) pairMode};
    }

    /**
     * Result of the random code check: 0xFB | 1 or 0 | the code as ASCII.
     */
    public static byte[] encodeRandomCheck(String random, boolean checked) {
        byte[] code = random == null ? new byte[0] : random.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buffer = ByteBuffer.allocate(2 + code.length);
        buffer.put((byte) replyCommand(0x7B));
        buffer.put((byte) (checked ? 1 : 0));
        buffer.put(code);
        return buffer.array();
    }

    /**
     * The phone's pair confirmation: 0x63 | 1 or 0 | weight in 0.1 kg (2) | height in cm (2).
     */
    public static byte[] encodePairConfirm(boolean success, float weight, float height) {
        ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) replyCommand(0xE3));
        buffer.put((byte) (success ? 1 : 0));
        buffer.putShort((short) Math.round(weight * 10));
        buffer.putShort((short) Math.round(height * 100));
        return buffer.array();
    }

    public static ATUserInfo createDefaultUserInfo() {
        ATUserInfo userInfo = new ATUserInfo();
        userInfo.setUserGender(LSUserGender.Male);
        userInfo.setAge(30);
        userInfo.setHeight(1.7f);
        userInfo.setWeight(60f);
        return userInfo;
    }

    /**
     * Reply to the device info (0x50): 0xD0 | gender | age | height in cm (2) | weight in 0.1 kg
     * (2) | athlete level | user number.
     */
    public static byte[] encodeUserInfo(ATUserInfo userInfo) {
        ByteBuffer buffer = ByteBuffer.allocate(9).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) replyCommand(0x50));
        buffer.put((byte) (userInfo.getUserGender() != null ? userInfo.getUserGender().getCommand() : LSUserGender.Male.getCommand()));
        buffer.put((byte) userInfo.getAge());
        buffer.putShort((short) Math.round(userInfo.getHeight() * 100));
        buffer.putShort((short) Math.round(userInfo.getWeight() * 10));
        buffer.put((byte) (userInfo.isAthlete() ? userInfo.getAthleteActivityLevel() : 0));
        buffer.put((byte) userInfo.getProductUserNumber());
        return buffer.array();
    }

    /**
     * Reply to the exercise notice (0xE1): 0x61 | type | state | flag | utc (4).
     */
    public static byte[] encodeSportsNotify(ATExerciseNotify notify, String gpsState) {
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) replyCommand(0xE1));
        buffer.put((byte) (notify.getCategory() != null ? notify.getCategory().getValue() : 0));
        buffer.put((byte) notify.getState());
        buffer.put((byte) notify.getFlag());
        buffer.putInt((int) notify.getUtc());
        return buffer.array();
    }

    /**
     * A factory mode command is a non-empty hex string.
     */
    public static boolean isFactoryMode(String command) {
        byte[] bytes = ByteUtils.hexToBytes(command);
        return bytes != null && bytes.length > 0;
    }

    public static int encodeRepeatDay(List<ATWeekDay> days) {
        return ATWeekDay.toValue(days);
    }

    /**
     * The serial number kept in the first six bytes of the system ID.
     */
    public static String parseDeviceSn(byte[] systemId) {
        if (systemId == null) {
            return null;
        }
        return DataParseUtils.toDeviceSn(Arrays.copyOf(systemId, Math.min(6, systemId.length)));
    }

    public static String toDeviceId(String sn) {
        return sn == null ? null : sn.toUpperCase();
    }
}
