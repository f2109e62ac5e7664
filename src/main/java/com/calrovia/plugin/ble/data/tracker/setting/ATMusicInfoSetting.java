/*
 * Holds the phone's now-playing data, filled by setters, and encodes it as one A5 command with the
 * two texts appended as length-prefixed UTF-8. encodeCmdBytes writes the fixed fields in order,
 * then the song name and then the author through putText, into one buffer. It returns only the
 * bytes written.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The song playing on the phone. A5 layout: cmd 0x77, play state (1), max volume (1), volume (1),
 * play time (2), song time (2) in seconds, name type (1), then song name and author, each as a
 * length byte and UTF-8 text.
 */
public class ATMusicInfoSetting extends LSDeviceSyncSetting {

    private String author;
    private String songName;
    private int songNameType;
    private int playState;
    private int maxVolume;
    private int volumeLevel;
    private int playTime;
    private int songTime;

    /**
     * A null text sends length 0 and no bytes. Text longer than 255 UTF-8 bytes is cut at byte 255
     * so its length fits the single length byte.
     */
    private static void putText(ByteBuffer buffer, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, 0xFF);
        buffer.put((byte) length);
        buffer.put(bytes, 0, length);
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Nine fixed bytes (cmd, state, max volume, volume, two two-byte times, name type) plus at
        // most 1 + 255 bytes per text, so the buffer cannot overflow.
        ByteBuffer buffer = ByteBuffer.allocate(9 + 2 * 256);
        buffer.put((byte) getCmd());
        buffer.put((byte) playState);
        buffer.put((byte) maxVolume);
        buffer.put((byte) volumeLevel);
        // ByteBuffer writes big-endian: 215 seconds goes out as 0x00 0xD7, and values above 65535
        // keep only their low 16 bits.
        buffer.putShort((short) playTime);
        buffer.putShort((short) songTime);
        buffer.put((byte) songNameType);
        putText(buffer, songName);
        putText(buffer, author);
        // Trims to what was written: song name "Hi" with a null author gives 9 + 1 + 2 + 1 = 13
        // bytes.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public int getCmd() {
        this.cmd = 0x77;
        return this.cmd;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getSongName() {
        return songName;
    }

    public int getSongNameType() {
        return songNameType;
    }

    public int getSongTime() {
        return songTime;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongNameType(int songNameType) {
        this.songNameType = songNameType;
    }

    public void setSongTime(int songTime) {
        this.songTime = songTime;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    @Override
    public String toString() {
        return "ATMusicInfoSetting{" + "songName='" + songName + '\'' + ", author='" + author + '\'' + ", playState=" + playState + '}';
    }
}
