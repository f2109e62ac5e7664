/*
 * Converts between bytes and hex text, UTF-8 text, unsigned and multi-byte numbers and IEEE 11073
 * floats, computes sums and CRC-32, and splits or joins packet payloads. Each alias returns its
 * core method's result unchanged, so changing a core method such as toHexString changes every name
 * that delegates to it. No method keeps state between calls.
 */
package com.calrovia.plugin.ble.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 字节与十六进制、文本、数值之间的转换
 */
public final class ByteUtils {

    /**
     * Indexed by a 4-bit value, so every hex output in this class uses upper-case digits.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    //======== 十六进制 ========

    /**
     * Upper-case hex without separators, e.g. {0x0A, 0x1B} gives "0A1B"; null gives null.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0F is
            // 0x0A.
            chars[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String bytesToHex(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToHexString(byte[] data) {
        return toHexString(data);
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String toDataString(byte[] data) {
        return toHexString(data);
    }

    public static String toDeviceId(byte[] data) {
        return toHexString(data);
    }

    public static String decodePassword(byte[] data) {
        return toHexString(data);
    }

    public static String toPasswordString(byte[] data) {
        return toHexString(data);
    }

    /**
     * Hex with a space between bytes, for logs, e.g. "0A 1B".
     */
    public static String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                buf.append(' ');
            }
            buf.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return buf.toString();
    }

    public static String formatHex(byte[] data) {
        return formatBytes(data);
    }

    public static String toLogString(byte[] data) {
        return formatBytes(data);
    }

    public static String toDisplayString(byte[] data) {
        return formatBytes(data);
    }

    public static String toDebugString(byte[] data) {
        return formatBytes(data);
    }

    /**
     * Hex text to bytes; spaces and colons are ignored, and an odd last digit is dropped. Null or
     * text that is not hex gives null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Only spaces and colons are removed, so text such as 0x1A or 1A-2B fails the check and
        // gives null; text that ends up empty gives an empty array.
        String text = hex.replace(" ", "").replace(":", "");
        if (!text.matches("[0-9a-fA-F]*")) {
            return null;
        }
        // e.g. ABC has length 3, so one byte, 0xAB, is read.
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] parseHexString(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    /**
     * Left-pads with zeros to the length, e.g. ("abc", 6) gives "000abc".
     */
    public static String fillToLength(String text, int length) {
        StringBuilder buf = new StringBuilder(text == null ? "" : text);
        // Text already at or past the length comes back unchanged, and null counts as empty, so
        // (null, 3) gives 000.
        while (buf.length() < length) {
            buf.insert(0, '0');
        }
        return buf.toString();
    }

    //======== 文本 ========

    /**
     * UTF-8 text up to the first zero byte; null gives null.
     */
    public static String toText(byte[] data) {
        if (data == null) {
            return null;
        }
        int end = 0;
        // Bytes after the first zero are ignored even if they are non-zero, e.g. 41 42 00 43 gives
        // AB; the trim then removes surrounding whitespace.
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8).trim();
    }

    public static String decodeString(byte[] data) {
        return toText(data);
    }

    public static String bytesToString(byte[] data) {
        return toText(data);
    }

    public static String bytesToText(byte[] data) {
        return toText(data);
    }

    public static String bytesToAscii(byte[] data) {
        return toText(data);
    }

    /**
     * UTF-8 bytes; null gives an empty array.
     */
    public static byte[] encodeText(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encodeString(String text) {
        return encodeText(text);
    }

    public static byte[] stringToBytes(String text) {
        return encodeText(text);
    }

    /**
     * UTF-8 bytes ending with exactly one zero byte.
     */
    public static byte[] encodeTextWithTerminator(String text) {
        String value = text == null ? "" : text;
        // Trailing NULs are stripped so the one that copyOf adds is the only one, e.g. ab\0\0
        // gives 61 62 00.
        while (value.endsWith("\0")) {
            value = value.substring(0, value.length() - 1);
        }
        byte[] body = encodeText(value);
        return Arrays.copyOf(body, body.length + 1);
    }

    /**
     * The data as one length-prefixed item.
     */
    public static byte[] encodeBytes(byte[] data) {
        byte[] body = data == null ? new byte[0] : data;
        byte[] result = new byte[body.length + 1];
        // The prefix is one byte holding the length modulo 256, e.g. a 300-byte body gets 0x2C,
        // and an empty or null body gives {0x00}.
        result[0] = (byte) body.length;
        System.arraycopy(body, 0, result, 1, body.length);
        return result;
    }

    //======== 无符号数 ========

    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    public static int toUnsignedInt(short value) {
        return value & 0xFFFF;
    }

    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static int toUnsigned(short value) {
        return value & 0xFFFF;
    }

    public static int unsignedByte(byte value) {
        return value & 0xFF;
    }

    public static int unsignedShort(short value) {
        return value & 0xFFFF;
    }

    public static int toUnsignedByte(byte value) {
        return value & 0xFF;
    }

    public static int toUnsignedShort(short value) {
        return value & 0xFFFF;
    }

    public static int toInt(byte value) {
        return value & 0xFF;
    }

    public static int shortToInt(short value) {
        // Unlike the unsigned helpers, this keeps the sign: (short) 0xFFFF gives -1, not 65535.
        return value;
    }

    //======== 多字节数值 ========

    /**
     * Big-endian unsigned value of up to four bytes.
     */
    public static int toInt(byte[] data) {
        // Through the cast, longer input keeps only its last four bytes, e.g. {0x01,0,0,0,0x02}
        // gives 2.
        return (int) bytesToLong(data);
    }

    public static int bytesToInt(byte[] data) {
        return toInt(data);
    }

    public static int bytesToInt(byte[] data, ByteOrder order) {
        if (data == null) {
            return 0;
        }
        // Little-endian input is reversed into a copy and read big-endian, e.g. {0x02,0x01} gives
        // 258; any other order is read as given.
        byte[] bytes = order == ByteOrder.LITTLE_ENDIAN ? reverse(data) : data;
        return toInt(bytes);
    }

    /**
     * Big-endian unsigned value of up to eight bytes.
     */
    public static long bytesToLong(byte[] data) {
        long value = 0;
        if (data != null) {
            for (byte b : data) {
                // Each byte shifts the earlier ones up by eight, e.g. {0x01,0x02} gives 258; null
                // or empty gives 0, and past eight bytes the earliest ones fall off the top.
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    /**
     * Little-endian unsigned 16-bit value, the order of the Bluetooth SIG profiles.
     */
    public static int bytesToUInt16(byte[] data) {
        if (data == null || data.length < 2) {
            // A single byte is taken as the whole value and null or empty gives 0; with more than
            // two bytes only the first two count, e.g. {0x02,0x01} gives 258.
            return data != null && data.length == 1 ? data[0] & 0xFF : 0;
        }
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    public static int toUInt16(byte[] data) {
        return bytesToUInt16(data);
    }

    public static short toShort(byte[] data, ByteOrder order) {
        // copyOf pads short input with zeros and cuts longer input to two bytes, e.g. {0x12} read
        // big-endian gives 0x1200.
        return ByteBuffer.wrap(Arrays.copyOf(data, 2)).order(order).getShort();
    }

    public static byte[] shortToBytes(short value) {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(value).array();
    }

    /**
     * Hundredths in two little-endian bytes, e.g. 1.75 gives 175.
     */
    public static byte[] toShortBytes(float value) {
        // Math.round rounds half up, and the short holds hundredths from -327.68 to 327.67, e.g.
        // 1.75 gives the bytes AF 00.
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) Math.round(value * 100)).array();
    }

    /**
     * Hundredths in four little-endian bytes, e.g. 60.5 gives 6050.
     */
    public static byte[] toIntBytes(float value) {
        // e.g. 6050 is 0x17A2, written as A2 17 00 00.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(Math.round(value * 100)).array();
    }

    /**
     * IEEE 11073 32-bit FLOAT: an 8-bit exponent over a 24-bit mantissa.
     */
    public static float intToFloatValue(int value) {
        int mantissa = value & 0x00FFFFFF;
        if ((mantissa & 0x00800000) != 0) {
            // Sign-extends the 24-bit mantissa from its top bit, and the arithmetic shift below
            // keeps the exponent's sign, e.g. 0xFE0004D2 gives 1234 × 10^-2 = 12.34.
            mantissa |= 0xFF000000;
        }
        int exponent = value >> 24;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * IEEE 11073 16-bit SFLOAT: a 4-bit exponent over a 12-bit mantissa.
     */
    public static float shortToFloatValue(short value) {
        int mantissa = value & 0x0FFF;
        if ((mantissa & 0x0800) != 0) {
            // Same scheme on 12 and 4 bits, and the short is sign-extended on promotion, so the
            // shift gives a signed exponent, e.g. 0xF07B has mantissa 123 and exponent -1, giving
            // 12.3.
            mantissa |= 0xFFFFF000;
        }
        int exponent = value >> 12;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    public static double round(int scale, double value) {
        // BigDecimal.valueOf starts from the shortest decimal text of the double, so 2.675 at
        // scale 2 gives 2.68 under HALF_UP.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Bit 0 of the flag byte: 0 metric, 1 imperial.
     */
    public static int parseUnit(byte flag) {
        // Other bits are ignored, e.g. 0x03 gives 1.
        return flag & 0x01;
    }

    /**
     * The digits of a model number, e.g. "LS405-B" gives 405; none gives 0.
     */
    public static int parseModelNumber(String model) {
        if (model == null) {
            return 0;
        }
        // Keeps the first run of digits; text with no digit is left as it was by replaceAll and
        // then fails the check below.
        String digits = model.replaceAll("^[^0-9]*([0-9]+).*$", "$1");
        // At most nine digits keeps parseInt within int range, so longer runs and empty text give
        // 0.
        if (!digits.matches("[0-9]{1,9}")) {
            return 0;
        }
        return Integer.parseInt(digits);
    }

    /**
     * The working mode as ASCII text after its length.
     */
    public static byte[] encodeWorkingMode(String workingMode) {
        // Upper-cased with the English locale; US-ASCII turns each non-ASCII character into ?, and
        // encodeBytes then adds the length prefix.
        byte[] text = workingMode == null ? new byte[0] : workingMode.toUpperCase(Locale.ENGLISH).getBytes(StandardCharsets.US_ASCII);
        return encodeBytes(text);
    }

    //======== 校验 ========

    /**
     * Sum of the unsigned bytes.
     */
    public static int checkSum(byte[] data) {
        int sum = 0;
        if (data != null) {
            for (byte b : data) {
                // A plain int sum with no 16-bit wrap, unlike ByteArrayUtils.checksum, e.g.
                // {0xFF,0x01} gives 256.
                sum += b & 0xFF;
            }
        }
        return sum;
    }

    public static int checksum(byte[] data) {
        return checkSum(data);
    }

    public static int computeChecksum(byte[] data) {
        return checkSum(data);
    }

    /**
     * CRC-32 of the data.
     */
    public static long computeCrc(byte[] data) {
        CRC32 crc = new CRC32();
        if (data != null) {
            crc.update(data);
        }
        return crc.getValue();
    }

    /**
     * CRC-32 of the data as four big-endian bytes.
     */
    public static byte[] getCrcBytes(byte[] data) {
        // The cast keeps all 32 CRC bits, and the most significant byte comes first.
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt((int) computeCrc(data)).array();
    }

    //======== 分包与合并 ========

    public static ArrayList<byte[]> splitBlocks(byte[] data, int size) {
        ArrayList<byte[]> blocks = new ArrayList<>();
        if (data == null || size <= 0) {
            return blocks;
        }
        // The last block holds the remainder, e.g. 10 bytes with size 4 give blocks of 4, 4 and 2;
        // empty data gives no blocks.
        for (int offset = 0; offset < data.length; offset += size) {
            blocks.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size)));
        }
        return blocks;
    }

    public static List<byte[]> splitBytes(byte[] data, int size) {
        return splitBlocks(data, size);
    }

    public static byte[] mergeFrames(List<?> frames) {
        // Lengths are summed in a first pass so the buffer is allocated once at the exact size;
        // every element must be a byte[].
        int length = 0;
        for (Object frame : frames) {
            length += ((byte[]) frame).length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (Object frame : frames) {
            buffer.put((byte[]) frame);
        }
        // The allocation was exact, so the backing array is the merged result with no spare room.
        return buffer.array();
    }

    private static byte[] reverse(byte[] data) {
        // Fills a new array and leaves the input unchanged; bytesToInt calls it for little-endian
        // input.
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[data.length - 1 - i];
        }
        return result;
    }
}
