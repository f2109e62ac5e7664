/*
 * Holds the daily exercise-minutes goal under tag 0x2C. It can be built from a number or decoded
 * from a big-endian 4-byte int. encodeCmdBytes writes it back as a 6-byte tag-length-value frame.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATExerciseMinutes extends ATConfigItem {

    /**
     *运动分钟目标 分钟
     */
    private int  targetMin ;

    public ATExerciseMinutes(int  targetMin) {
        this.targetMin = targetMin;
        this.type = 0x2C ;
    }

    /**
     * The default of 30 minutes survives when the data is null or empty. It also survives when
     * there are fewer than 4 bytes, because getInt then throws an underflow that is caught.
     */
    public ATExerciseMinutes(byte[] dataValues) {
        this.targetMin = 30 ;
        if (dataValues!= null && dataValues.length >0){
            this.type = 0x2C ;
            try {
                ByteBuffer dataBuffer = ByteBuffer.wrap(dataValues).order(ByteOrder.BIG_ENDIAN);
                this.targetMin = dataBuffer.getInt();
            }catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
        return 1  ;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The 20-byte buffer only gives headroom. copyOf trims the result to the 6 bytes written:
        // a target of 45 encodes as 0x2C, 4, 0, 0, 0, 0x2D.
        int fixedSize = 20;
        ByteBuffer dataBuffer = ByteBuffer.allocate(fixedSize).order(ByteOrder.BIG_ENDIAN);
        dataBuffer.put((byte) type);
        dataBuffer.put((byte) 4);
        dataBuffer.putInt(targetMin) ;
        return Arrays.copyOf(dataBuffer.array(), dataBuffer.position());
    }

    @Override
    public int getCmd() {
        return 0 ;
    }

    public int getTargetMin() {
        return targetMin;
    }

    public void setTargetMin(int targetMin) {
        this.targetMin = targetMin;
    }

    @Override
    public String toString() {
        return "ATExerciseMinutes{" +
                "targetMin=" + targetMin +
                '}';
    }
}
