/*
 * Decodes a watch face summary payload into three lists of background indexes: static, then
 * dynamic, then fixed. Each section is one count byte followed by that many index bytes, read in
 * that order from one buffer, so each section starts where the previous one ended. Encoding is not
 * supported here: countOfItem and getCmd return 0 and encodeCmdBytes returns null.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATWatchFaceSummary extends ATConfigItem {

    /**
     * Not read by the constructor; it changes only through setCurrentIndex.
     */
    private int currentIndex; // 当前显示index
    private int countOfStatic; // 静态背景数量
    /**
     * This and the other two lists stay null rather than empty when their count is 0 or the
     * payload is null or empty.
     */
    private List<Integer> staticIndex; // 静态背景index列表
    private int countOfDynamic; // 动态背景数量
    private List<Integer> dynamicIndex; // 动态背景index列表
    private int countOfFixed; // 固定背景数量
    private List<Integer> fixedIndex; // 固定背景index列表

    public ATWatchFaceSummary(byte[] cmdBytes) {
        super();
        // Set before the null check, so type is 51 even for a null or empty payload.
        type = 51;

        if (cmdBytes != null && cmdBytes.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes)
                        .order(ByteOrder.BIG_ENDIAN);

                // A count is a single byte. Example: bytes 02 05 07 00 01 03 give static [5, 7], a
                // null dynamic list, and fixed [3].
                countOfStatic = ByteUtils.toUnsignedInt(byteBuffer.get());
                if (countOfStatic > 0) {
                    staticIndex = new ArrayList<>();
                    for (int i = 0; i < countOfStatic; i++) {
                        staticIndex.add(ByteUtils.toUnsignedInt(byteBuffer.get()));
                    }
                }
                countOfDynamic = ByteUtils.toUnsignedInt(byteBuffer.get());
                if (countOfDynamic > 0) {
                    dynamicIndex = new ArrayList<>();
                    for (int i = 0; i < countOfDynamic; i++) {
                        dynamicIndex.add(ByteUtils.toUnsignedInt(byteBuffer.get()));
                    }
                }
                countOfFixed = ByteUtils.toUnsignedInt(byteBuffer.get());
                if (countOfFixed > 0) {
                    fixedIndex = new ArrayList<>();
                    for (int i = 0; i < countOfFixed; i++) {
                        fixedIndex.add(ByteUtils.toUnsignedInt(byteBuffer.get()));
                    }
                }

            } catch (Exception e) {
                // A payload shorter than its counts announce makes get() throw; the catch only
                // logs it, so the fields read so far stay set and a count can exceed the size of
                // its list.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getCountOfDynamic() {
        return countOfDynamic;
    }

    public int getCountOfFixed() {
        return countOfFixed;
    }

    public int getCountOfStatic() {
        return countOfStatic;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<Integer> getDynamicIndex() {
        return dynamicIndex;
    }

    public List<Integer> getFixedIndex() {
        return fixedIndex;
    }

    public List<Integer> getStaticIndex() {
        return staticIndex;
    }

    public void setCountOfDynamic(int countOfDynamic) {
        this.countOfDynamic = countOfDynamic;
    }

    public void setCountOfFixed(int countOfFixed) {
        this.countOfFixed = countOfFixed;
    }

    public void setCountOfStatic(int countOfStatic) {
        this.countOfStatic = countOfStatic;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * The setters store the given list reference as is, so later changes by the caller show
     * through the getters.
     */
    public void setDynamicIndex(List<Integer> dynamicIndex) {
        this.dynamicIndex = dynamicIndex;
    }

    public void setFixedIndex(List<Integer> fixedIndex) {
        this.fixedIndex = fixedIndex;
    }

    public void setStaticIndex(List<Integer> staticIndex) {
        this.staticIndex = staticIndex;
    }

    @Override
    public String toString() {
        return "ATWatchFaceSummary{" +
                ", countOfStatic=" + countOfStatic +
                ", staticIndex=" + staticIndex +
                ", countOfDynamic=" + countOfDynamic +
                ", dynamicIndex=" + dynamicIndex +
                ", countOfFixed=" + countOfFixed +
                ", fixedIndex=" + fixedIndex +
                ", currentIndex=" + currentIndex +
                '}';
    }

}
