/*
 * Decodes a list of exercise modes from raw bytes and maps each byte to an ATExerciseType. The two
 * constructors read different layouts. The one given an explicit type treats every byte as a mode.
 * The one that uses the ExerciseMode tag reads a leading count byte, then that many modes.
 * Decoding failures are printed and swallowed. With null or empty data, count stays 0 and the list
 * stays null.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.ATExerciseType;
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATExerciseInfo extends ATConfigItem {


  private   int count ;

  private  List<ATExerciseType> exerciseItems ;

    /**
     * The data carries no count byte here, so count is the array length. For {3, 1, 4} this gives
     * three modes, built from 3, 1 and 4.
     */
    public ATExerciseInfo(int type,byte[] dataValues) {
        this.type = type ;
        if (dataValues != null && dataValues.length >0 ){
                 try {
                     ByteBuffer dataBuffer = ByteBuffer.wrap(dataValues).order(ByteOrder.BIG_ENDIAN);
                     this.count =  dataValues.length ;
                     exerciseItems = new ArrayList<>() ;
                     int index = this.count ;
                     // A do-while loop is used, but index starts at a length of at least 1. The
                     // body therefore runs exactly count times and reads each byte once without
                     // overrunning the buffer.
                     do {
                         int mode = ByteUtils.toUnsignedInt(dataBuffer.get());
                         exerciseItems.add(ATExerciseType.getDataType(mode)) ;
                     } while (--index > 0) ;
                 }catch (Exception exception) {
                     exception.printStackTrace();
                 }
        }
    }

    /**
     * The same {3, 1, 4} decodes differently here. The count is 3, but only 1 and 4 follow. The
     * third read underflows, and the list keeps two modes while count stays 3.
     */
    public ATExerciseInfo(byte[] dataValues) {
        this.type = ATSettingTag.ExerciseMode.getValue() ;
        if (   dataValues != null && dataValues.length >0 ){
            try {
                ByteBuffer dataBuffer = ByteBuffer.wrap(dataValues).order(ByteOrder.BIG_ENDIAN);
                // first byte holds the number of exercise modes that follow
                this.count =  ByteUtils.toUnsignedInt(dataBuffer.get()) ;
                exerciseItems = new ArrayList<>() ;
                int index = this.count ;
                // The test runs before the body, so a count of 0 reads no mode. Data
                // shorter than count throws an underflow that is caught below, keeping the modes
                // already added.
                while (index-- > 0) {
                    int mode = ByteUtils.toUnsignedInt(dataBuffer.get());
                    exerciseItems.add(ATExerciseType.getDataType(mode)) ;
                }
            }catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
       return  0 ;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public List<ATExerciseType> getExerciseItems() {
        return exerciseItems;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExerciseItems(List<ATExerciseType> exerciseItems) {
        this.exerciseItems = exerciseItems;
    }

    @Override
    public String toString() {
        return "ATExerciseInfo{" +
                ", count=" + count +
                ", exerciseItems=" + exerciseItems +
                '}';
    }
}
