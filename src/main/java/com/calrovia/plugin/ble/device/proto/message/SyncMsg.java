/*
 * Carries measurement data. The three-argument constructor builds an outgoing 4-byte frame of
 * command, user number and enable flag. The byte-array form is decoded by command into at most one
 * of the weight, blood pressure, heartbeat, blood oxygen, pulse wave or temperature fields, and
 * the others stay null.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.data.LSTemperature;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.LSScaleHeartbeat;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.spo2.LSBloodOxygen;
import com.calrovia.plugin.ble.data.spo2.LSPulseWave;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SyncMsg extends ScaleMsg{

    private int userNumber;// 用户编号
    private boolean enable;

    /**
     * None of these fields has an initializer, because decode assigns them from the ScaleMsg
     * constructor, before this class's field setup would run.
     */
    private LSScaleWeight weight;
    private LSBloodPressure bloodPressure;
    private LSScaleHeartbeat heartbeat;
    private LSBloodOxygen bloodOxygen;
    private LSPulseWave pulseWave;
    private LSTemperature temperature;

    public SyncMsg(int cmd,int userNumber,boolean enable) {
        super(null);
        this.userNumber = userNumber;
        this.enable =enable;
        this.cmd =cmd;
    }

    public SyncMsg(byte[] rawData) {
        super(rawData);
    }

    /**
     * userNumber keeps only its low 8 bits and enable becomes 1 or 0, giving a 4-byte body.
     */
    public byte[] encode(byte[] secretKey) {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( (short)cmd );

        buffer.put( (byte)userNumber );
        buffer.put( (byte)(enable?0x01: 0x00));
        //截取已写入的内容
        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(body);
        packet.setFrameCount(1);
        return packet.encode(secretKey);
    }

    public LSTemperature getTemperature() {
        return temperature;
    }

    @Override
    public void decode(byte[] content) {
        // Empty content leaves every data field null. Any command not matched below, including the
        // plain measurement command that parse also routes here, is read as weight.
        if (content == null || content.length == 0) return;

        if (LSScaleCmd.MeasureDataBpm.getValue() == cmd) {
            bloodPressure = new LSBloodPressure(content);
        } else if (LSScaleCmd.StartMeasuringResp.getValue() == cmd) {
            // This reply reuses the blood pressure layout. The value read as the remaining count
            // is moved into the response code, and the remaining count is then zeroed.
            bloodPressure = new LSBloodPressure(content);
            bloodPressure.setRespCode(bloodPressure.getRemainCount());
            bloodPressure.setRemainCount(0);
        }else if(LSScaleCmd.HeartbeatData.getValue() == cmd){
            heartbeat = new LSScaleHeartbeat(content);
        }else if(LSScaleCmd.BloodOxygenData.getValue() == cmd){
            bloodOxygen = new LSBloodOxygen(content);
        }else if (LSScaleCmd.PlethysmogramData.getValue() == cmd){
            pulseWave = new LSPulseWave(content);
        }else if(LSScaleCmd.TemperatureData.getValue()==cmd){
            temperature = new LSTemperature(content);
        } else {
            //称重数据
            weight = new LSScaleWeight(content);
        }
    }

    public LSPulseWave getPulseWave() {
        return pulseWave;
    }

    public LSBloodOxygen getBloodOxygen() {
        return bloodOxygen;
    }

    public LSScaleHeartbeat getHeartbeat() {
        return heartbeat;
    }

    public LSScaleWeight getWeight() {
        return weight;
    }

    public LSBloodPressure getBloodPressure() {
        return bloodPressure;
    }

    @Override
    public String toString() {
        return "A6SyncMsg{" +
                "userNumber=" + userNumber +
                ", enable=" + enable +
                ", weight=" + weight +
                ", bloodPressure=" + bloodPressure +
                ", heartbeat=" + heartbeat +
                ", bloodOxygen=" + bloodOxygen +
                ", pulseWave=" + pulseWave+
                ", temperature="+temperature+
                '}';
    }

}
