package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSUpdateType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 待传输的文件（固件或数据文件）：文件内容、大小与 CRC，并按 MTU 与每块最大帧数切块
 */
public class FirmwarePacket {

    private File file;
    private String fileName;
    private byte[] data;
    private int fileSize;
    private int mtu = 20;
    private int maxFrames = 1;
    private int packetCount;
    private int version;
    private byte[] btVersion;
    private String model;
    private LSUpdateType updateType;

    public FirmwarePacket() {
    }

    /**
     * Uses the given bytes, or reads the file at the path when there are none.
     */
    public FirmwarePacket(String filePath, byte[] fileData) {
        if (filePath != null) {
            this.file = new File(filePath);
            this.fileName = file.getName();
        }
        this.data = fileData != null ? fileData : FileUtils2.readBytes(file);
        this.fileSize = data != null ? data.length : 0;
    }

    /**
     * The block that starts at the offset: up to maxFrames frames of mtu bytes. At or past the end
     * of the file the block has no frames.
     */
    public FileBlock getBlock(int offset) {
        List<byte[]> frames = new ArrayList<>();
        int position = Math.max(0, offset);
        int end = data != null ? data.length : 0;
        int length = 0;
        while (position < end && frames.size() < maxFrames) {
            int next = Math.min(end, position + mtu);
            frames.add(Arrays.copyOfRange(data, position, next));
            length += next - position;
            position = next;
        }
        return new FileBlock(frames, length, offset);
    }

    /**
     * CRC-32 of the whole file.
     */
    public int getCrc() {
        return (int) ByteUtils.computeCrc(data);
    }

    /**
     * The CRC the image header carries (kept as btVersion), or the CRC of the data when there is
     * none.
     */
    public int getChecksum() {
        if (btVersion != null && btVersion.length >= 4) {
            return (int) ByteUtils.bytesToLong(Arrays.copyOf(btVersion, 4));
        }
        return getCrc();
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu > 0 ? mtu : 20;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames > 0 ? maxFrames : 1;
    }

    public void setPacketCount(int packetCount) {
        this.packetCount = packetCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(byte[] btVersion) {
        this.btVersion = btVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public LSUpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(LSUpdateType updateType) {
        this.updateType = updateType;
    }
}
