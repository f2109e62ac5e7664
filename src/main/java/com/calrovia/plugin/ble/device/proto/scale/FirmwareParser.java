/*
 * Turns a .bin firmware file into FirmwarePacket objects for DfuUpgradeTask and supplies the
 * upgrade's progress percentage. parseFirmware reads the whole file. For a model containing "GBF"
 * it reads up to three headers at offsets 32, 64 and 96, each pointing at its own image in the
 * file; for any other model the whole file becomes one application packet. Every packet's data is
 * its image followed by 4 extra bytes, counted in 20-byte frames.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import com.calrovia.plugin.ble.data.LSUpdateType;
import com.calrovia.plugin.ble.device.proto.A5.parser.FirmwarePacket;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FirmwareParser {


    /**
     * 动态比例计算
     *
     * @param total   命令个数，总个数
     * @param current 已发送个数
     * @return 比例
     */
	public static int toPercent(int total, int current) {
        // Returns 100 once current reaches or passes total, which also covers a total of 0. With
        // fewer than 100 items it is the plain ratio: total 50, current 10 gives 20. Otherwise p
        // is items per percent and the result is current/p capped at 99: total 250, current 130
        // gives 65, and current 200 gives 100, clamped to 99 until the last item.
        int p = 0;
        int mPercent = 100;
        // 进度为100的时候结束
        if (total == current) {
            return mPercent;
        }
        else if(current>total)
        {
        	return mPercent;
        }
        
        p = total / mPercent;
        if (p == 0) {
            return current * mPercent / total;
        }
        if (current % p >= p) {
            return 0;
        }
        int progress = current / p;
        if (progress == mPercent) {
            progress = mPercent - 1;
        }
        if (progress > mPercent) {
            progress = mPercent - 1;
        }
        return progress;
    }
    
    /**
     * Whole-file packet: the data is the file bytes plus the 4 bytes from ByteUtils.getCrcBytes,
     * while fileSize stays the file length. A 1000-byte file gives 1004 bytes and 51 frames.
     */
    private static FirmwarePacket createPacket(String name, byte[] bytes){
        int size = bytes.length;
        FirmwarePacket packet = new FirmwarePacket(); 
        packet.setFileName(name);  
        packet.setFileSize(size);  
        byte[] crc = ByteUtils.getCrcBytes(bytes); 
        byte[] targetBytes = new byte[size + 4];
        // update bytes 
        System.arraycopy(bytes, 0, targetBytes, 0, size);
        //  crc 
        System.arraycopy(crc, 0, targetBytes, size, 4);
        // update bytes + crc
        packet.setData(targetBytes);
        packet.setPacketCount((int)Math.ceil(targetBytes.length / 20.0));
        return packet;
    }

    /**
     * Skips offsetStep bytes and then reads a 32-byte header: 4 bytes kept as the BT version,
     * big-endian size and offset, a version int and 16 info bytes. Calls spaced 32 bytes apart
     * therefore read adjacent headers.
     */
    private static FirmwarePacket parseHeaderPacket(String name, byte[] bytes, int offsetStep) {
        int offset = 0;
        int size = 0;
        FirmwarePacket packet = null;
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.BIG_ENDIAN);
        byte[] header = new byte[offsetStep];
        buffer.get(header, 0, offsetStep);
        byte[] crc = new byte[4];
        buffer.get(crc, 0, crc.length);
        // size and offset
        size = buffer.getInt();
        offset = buffer.getInt();
        
        // A zero or negative size or offset yields null, so that image is left out.
        if (size > 0 && offset > 0) {
            packet = new FirmwarePacket();
            packet.setFileName(name);
            packet.setBtVersion(crc);
            packet.setFileSize(size);
            //版本号
            int mVersion  = buffer.getInt();
            packet.setVersion(mVersion);
            //数据
            byte[] mInfo = new byte[16];
            buffer.get(mInfo, 0, mInfo.length);
            byte[] targetBytes = new byte[size + 4];
            // update bytes

            System.arraycopy(bytes, offset, targetBytes, 0, size);
            //  crc 
            ByteBuffer b = ByteBuffer.allocate(4);
            // The 4 trailing bytes are getChecksum() written big-endian, the ByteBuffer default.
            b.putInt(packet.getChecksum());
            byte[] mCrcBytes = b.array();   
            System.arraycopy(mCrcBytes, 0, targetBytes, size, 4);  
            // update bytes + crc
            packet.setData(targetBytes);
            packet.setPacketCount((int)Math.ceil(targetBytes.length / 20.0));
        }
        
        return packet;
    }
  

    /**
     * Returns null for a null, missing or non-.bin file, when readFileBytes returns null, or on
     * any exception during parsing. The GBF path can return an empty list when no header is valid,
     * which loadFirmware also treats as a failure.
     */
    public static List<FirmwarePacket> parseFirmware(File firmwareFile, final String registerCode) {

        List<FirmwarePacket> packets = new ArrayList<FirmwarePacket>();
        try {
            if (firmwareFile == null)
                return null;
            if (firmwareFile.isFile() == false || firmwareFile.exists() == false)
                return null;

            byte[] bytes = readFileBytes(firmwareFile);
            if (firmwareFile.getName().endsWith(".bin") == false || bytes == null)
                return null;
            String fileName = firmwareFile.getName();
            // registerCode is the device model number; if it contains "GBF", the multi-image
            // layout is used.
            if(registerCode!=null&&registerCode.contains("GBF")){
                FirmwarePacket appPacket = parseHeaderPacket(fileName, bytes, 32);
                FirmwarePacket socPacket = parseHeaderPacket(fileName, bytes, 64);
                FirmwarePacket wifiPacket = parseHeaderPacket(fileName, bytes, 96);
                if (appPacket != null) {
                    appPacket.setModel(registerCode);
                    appPacket.setUpdateType(LSUpdateType.Application);
                    packets.add(appPacket);
                }
                if (socPacket != null) {
                    socPacket.setModel(registerCode);
                    socPacket.setUpdateType(LSUpdateType.Soc);
                    packets.add(socPacket);
                }
                if (wifiPacket != null) {
                    wifiPacket.setModel(registerCode);
                    wifiPacket.setUpdateType(LSUpdateType.Wifi);
                    packets.add(wifiPacket);
                }
            }
            else{
                FirmwarePacket packet = createPacket(fileName, bytes);
                packet.setUpdateType(LSUpdateType.Application);
                packet.setModel(registerCode);
                // A null BT version makes DfuUpgradeTask send the short image-size header.
                packet.setBtVersion((byte[])null);
                packets.add(packet);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            packets = null;
        }
        return packets;
    }
    
    
    /**
     * Sizes the result from available() and fills it with 1024-byte reads; a read error is printed
     * and the array is returned as filled so far, or null if opening failed.
     */
    private static byte[] readFileBytes(File file) {
        byte[] buffer = new byte[1024];
        byte[] allBuffer = null;
        try (InputStream is = new FileInputStream(file)) {
            int totalSize = is.available();
            allBuffer = new byte[totalSize];
            int readSize, currentPos = 0;
            while ((readSize = is.read(buffer)) > 0) {
                System.arraycopy(buffer, 0, allBuffer, currentPos, readSize);
                currentPos += readSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allBuffer;
    }
    
}
