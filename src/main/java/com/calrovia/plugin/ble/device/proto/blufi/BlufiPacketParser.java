/*
 * Decodes device frames into data objects in two steps. parsePacket reads the four-byte header,
 * decrypts and checks one frame and appends its payload to a BlufiPacket. Once a message is
 * complete, parseBuffer dispatches on frame kind and packet type to build a key, version, Wi-Fi
 * status, scan list, response or error object. Header byte 0 holds the kind in its low two bits
 * and the subtype in its high six; byte 1 is the control field, byte 2 the sequence and byte 3 the
 * payload length. The other helpers read the type-length-value and length-prefixed layouts inside
 * payloads.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.scale.BFDeviceKey;
import com.calrovia.plugin.ble.data.scale.BFErrorInfo;
import com.calrovia.plugin.ble.data.scale.BFResponse;
import com.calrovia.plugin.ble.data.scale.BFVersion;
import com.calrovia.plugin.ble.data.scale.BFWifiScanItem;
import com.calrovia.plugin.ble.data.scale.BFWifiScanSummary;
import com.calrovia.plugin.ble.data.scale.BFWifiSummary;
import com.calrovia.plugin.ble.device.proto.crypto.AesCipher;
import com.calrovia.plugin.ble.device.proto.crypto.BlufiChecksum;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BlufiPacketParser {

    /**
     * Strings use the platform default charset; types 6 to 8 read only value[0] as unsigned, e.g.
     * 0xFF gives 255, and types outside 1 to 8 are ignored.
     */
    public static void parseWifiField(BFWifiSummary summary, int type, byte[] value) {
        switch (type) {
            case 1: {
                summary.setStaBSSID(toHexString(value));
                break;
            }
            case 2: {
                summary.setStaSSID(new String(value));
                break;
            }
            case 3: {
                summary.setStaPassword(new String(value));
                break;
            }
            case 4: {
                summary.setSoftAPSSID(new String(value));
                break;
            }
            case 5: {
                summary.setSoftAPPassword(new String(value));
                break;
            }
            case 6: {
                summary.setSoftAPMaxConnectionCount(toUnsignedInt(value[0]));
                break;
            }
            case 7: {
                summary.setSoftAPSecrity(toUnsignedInt(value[0]));
                break;
            }
            case 8: {
                summary.setSoftAPChannel(toUnsignedInt(value[0]));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Two lowercase hex digits per byte, e.g. {0x0A, 0xFF} gives "0aff"; & 255 stops negative
     * bytes from sign-extending.
     */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte item : data) {
            String hex = Integer.toHexString(item & 255);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Builds the 16-byte IV whose first byte is the packet sequence number.
     */
    public static byte[] makeIvBlock(int sequence) {
        // Only the low eight bits of sequence survive the cast, and the other 15 bytes stay zero.
        byte[] iv = new byte[0x10];
        iv[0] = ((byte) sequence);
        return iv;
    }

    public static BFWifiScanSummary parseWifiScanSummary(byte[] data) {
        List<BFWifiScanItem> list = new LinkedList<>();
        ByteArrayInputStream dis = new ByteArrayInputStream(data);
        // Each entry is a length byte, an RSSI byte and len-1 SSID bytes, since the length counts
        // the RSSI byte. Example: 05 C4 'h' 'o' 'm' 'e' gives RSSI -60 and SSID "home". A zero
        // length or a short SSID stops the loop, and entries already read are kept.
        while (dis.available() > 0) {
            int len = dis.read() & 0xFF;
            if (len < 1) {
                break;
            }
            int rssi = dis.read();
            byte[] ssid = new byte[len -= 1];
            if (dis.read(ssid, 0, len) != len) {
                break;
            }
            BFWifiScanItem item = new BFWifiScanItem();
            item.setType(1);
            item.setRssi(((byte) rssi));
            item.setSsid(new String(ssid));
            list.add(item);
        }
        return new BFWifiScanSummary(list);
    }

    public static BFWifiSummary parseWifiSummary(byte[] data) {
        // Needs the three leading status bytes (op mode, station connection state, soft-AP
        // connection count); shorter data gives null.
        if (data.length < 3) {
            return null;
        }
        BFWifiSummary wifiSt = new BFWifiSummary();
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        wifiSt.setOpMode(stream.read() & 0xFF);
        wifiSt.setStaConnectionStatus(stream.read() & 0xFF);
        wifiSt.setSoftAPConnectionCount(stream.read() & 0xFF);
        wifiSt.setInvalidData(false);
        // The rest is type, length, value triples; a value shorter than its length marks the
        // summary invalid and stops, keeping fields already set.
        while (stream.available() > 0) {
            int type = stream.read() & 0xFF;
            int len = stream.read() & 0xFF;
            byte[] value = new byte[len];
            if (stream.read(value, 0, len) != len) {
                wifiSt.setInvalidData(true);
                break;
            }
            parseWifiField(wifiSt, type, value);
        }
        return wifiSt;
    }

    public static BFVersion parseVersion(byte[] data) {
        // Two bytes become V<major>.<minor>, e.g. 01 03 gives "V1.3"; fewer gives null.
        if (data != null && data.length >= 2) {
            String version = String.format(Locale.ENGLISH, "V%d.%d",
                    Integer.valueOf(toUnsignedInt(data[0])),
                    Integer.valueOf(toUnsignedInt(data[1])));
            return new BFVersion(version);
        }
        return null;
    }

    public static IDeviceData parseBuffer(BlufiPacket packet) {
        int type = packet.getFrameKind();
        int subType = packet.getPacketType();
        byte[] buffer = packet.getData();
        // Kind 0 goes to parseShortData, kind 1 to parseData with the full command byte; other
        // kinds give null.
        if (type == 0) {
            return parseShortData(subType, buffer);
        }
        if (type == 1) {
            return parseData(subType, buffer, packet.getCommand());
        }
        return null;
    }

    /**
     * Parses one received frame into the packet.
     * Returns 0 when the packet is complete, 1 when more fragments follow,
     * or a negative value on error.
     */
    public static int parsePacket(byte[] frame, byte[] aesKey, String transformation, BlufiPacket packet) {
        if (frame == null) {
            return -1;
        }
        if (frame.length < 4) {
            return -2;
        }
        int fragmentOffset = 2;
        int sequence = toUnsignedInt(frame[2]);
        int command = toUnsignedInt(frame[0]);
        int frameKind = getLowTwoBits(command);
        int packetType = getHighSixBits(command);
        packet.setCommand(command);
        packet.setFrameKind(frameKind);
        packet.setPacketType(packetType);
        int controlValue = toUnsignedInt(frame[1]);
        packet.setSequence(controlValue);
        BlufiFrameControl frameControl = new BlufiFrameControl(controlValue);
        // If the frame holds fewer than 4 + dataLength bytes, the copy throws and -100 is
        // returned.
        int dataLength = toUnsignedInt(frame[3]);
        byte[] data = new byte[dataLength];
        try {
            System.arraycopy(frame, 4, data, 0, dataLength);
        } catch (Exception e) {
            e.printStackTrace();
            return -100;
        }
        // Uses the negotiated AES key with an IV built from the sequence byte, so encrypted frames
        // can only be read once the key has been set.
        if (frameControl.isEncrypted()) {
            data = new AesCipher(aesKey, transformation, makeIvBlock(sequence)).decrypt(data);
        }
        // The CRC16 covers the sequence and length bytes, then the decrypted payload; the last two
        // frame bytes hold it low byte first. Example: checksum 0x1234 needs the frame to end 34
        // 12, otherwise -4.
        if (frameControl.hasChecksum()) {
            int checksumHigh = toUnsignedInt(frame[frame.length - 1]);
            int checksumLow = toUnsignedInt(frame[frame.length - 2]);
            int checksum = BlufiChecksum.crc16(BlufiChecksum.crc16(0,
                    new byte[]{((byte) sequence), ((byte) dataLength)}), data);
            if (checksumHigh != (checksum >> 8 & 0xFF) || checksumLow != (checksum & 0xFF)) {
                return -4;
            }
        }
        // Non-final fragments drop their first two payload bytes before appending, while the last
        // or only fragment is appended whole. A return of 1 tells the caller to keep the same
        // packet for the next frame.
        packet.appendData(data, !frameControl.hasMoreFragments() ? 0 : fragmentOffset);
        return frameControl.hasMoreFragments() ? 1 : 0;
    }

    /**
     * Subtype 0 reads the payload as an unsigned big-endian number for the device key; 18 takes
     * the first byte as the error code, or 255 when the payload is empty.
     */
    public static IDeviceData parseData(int subType, byte[] data, int command) {
        IDeviceData deviceData;
        if (subType == 0) {
            String keyHex = ByteUtils.bytesToHexString(data);
            BigInteger key = new BigInteger(keyHex, 16);
            deviceData = new BFDeviceKey(key);
        } else if (subType == 16) {
            deviceData = parseVersion(data);
        } else if (subType == 15) {
            deviceData = parseWifiSummary(data);
        } else if (subType == 17) {
            deviceData = parseWifiScanSummary(data);
        } else if (subType == 19) {
            deviceData = new BFResponse();
            deviceData.setSrcData(data);
        } else if (subType == 18) {
            int errorCode = 255;
            if (data.length > 0) {
                errorCode = data[0] & 255;
            }
            deviceData = new BFErrorInfo(errorCode);
        } else {
            return null;
        }
        // parseVersion and parseWifiSummary can return null for short payloads, so the command is
        // set only on a built object.
        if (deviceData != null) {
            deviceData.setCmd(command);
        }
        return deviceData;
    }

    public static IDeviceData parseShortData(int subType, byte[] data) {
        if (subType == 0 && data.length > 0) {
            byte firstByte = data[0];
        }
        return null;
    }

    public static int toUnsignedInt(byte value) {
        return value & 255;
    }

    public static int getLowTwoBits(int value) {
        return value & 3;
    }

    /**
     * Example: command byte 0x49 gives kind 1 (low bits 01) and subtype 0x12 = 18, which parseData
     * turns into error info.
     */
    public static int getHighSixBits(int value) {
        return (value & 252) >> 2;
    }
}
